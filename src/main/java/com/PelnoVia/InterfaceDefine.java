/*
 * String constants for a message scheme, grouped by module: generic field keys, module name
 * values, then each module's function names, parameter keys and callback names. The constant names
 * and their values differ in several places, and some values repeat across groups, so code should
 * always refer to the constant, not a literal.
 */
package com.PelnoVia;

public class InterfaceDefine
{
    /**
     * Generic field keys; the values are the same as the constant names.
     */
    public static final String Tag = "Tag";
    public static final String ListenerName = "ListenerName";
    public static final String SDKName = "SDKName";
    public static final String SDKIndex = "SDKIndex";
    public static final String FunctionName = "FunctionName";

    /**
     * Key whose value is one of the ModuleName_ values below.
     */
    public static final String ModuleName = "ModuleName";
    public static final String ModuleName_Init = "Init";
    public static final String ModuleName_Pay = "Pay";
    public static final String ModuleName_Login = "Login";
    public static final String ModuleName_RealName = "RealName";
    public static final String ModuleName_Dispose = "Dispose";
    public static final String ModuleName_Debug = "Debug";
    public static final String ModuleName_Other = "Other";

    /**
     * Parameter keys shared across modules; Other_ParameterName_Content below has the same value
     * as ParameterName_Content.
     */
    public static final String ParameterName_Content = "Content";
    public static final String ParameterName_UserID = "UserID";
    public static final String ParameterName_Error = "Error";
    public static final String ParameterName_IsSuccess = "IsSuccess";

    /**
     * Every CallBackFunctionName_ value in this class ends in "_CB".
     */
    public static final String CallBackFunctionName_OnLog = "Log_CB";
    public static final String CallBackFunctionName_OnError = "Error_CB";

    //Login
    public static final String Login_FunctionName_Login = "Login";
    /**
     * Values differ from the constant names here, for example Login_FunctionName_ByPhone is
     * "LoginByPhone" and Login_FunctionName_LoginBindAccount is "LoginBind";
     * Login_FunctionName_Login equals ModuleName_Login, "Login".
     */
    public static final String Login_FunctionName_LoginTypes = "LoginTypes";
    public static final String Login_FunctionName_ByPhone = "LoginByPhone";
    public static final String Login_FunctionName_LoginBindAccount = "LoginBind";
    public static final String Login_FunctionName_GetPhoneVerify = "GetPhoneVerify";
    public static final String Login_FunctionName_CheckPhoneVerify = "CheckPhoneVerify";
    public static final String Login_FunctionName_LoginOut = "LoginOut";

    /**
     * Parameter values also differ from the names: Login_ParameterName_Type is "LoginType" and
     * Login_ParameterName_PhoneIdVerifyCode is "VerifyCode".
     */
    public static final String Login_ParameterName_Type = "LoginType";
    public static final String Login_ParameterName_PhoneId = "PhoneId";
    public static final String Login_ParameterName_PhoneIdVerifyCode = "VerifyCode";

    public static final String CallBackFunctionName_GetLoginLastType = "GetLoginLastType_CB";
    public static final String CallBackFunctionName_GetLoginData = "GetLoginData_CB";
    public static final String CallBackFunctionName_Login = "Login_CB";
    public static final String CallBackFunctionName_PhoneLogin = "PhoneLogin_CB";
    public static final String CallBackFunctionName_PhoneBindLogin = "PhoneBindLogin_CB";
    public static final String CallBackFunctionName_PhoneCode = "PhoneCode_CB";
    public static final String CallBackFunctionName_PhoneBindCode = "PhoneBindCode_CB";
    public static final String CallBackFunctionName_LoginOut = "LoginOut_CB";

    //Pay
    public static final String Pay_FunctionName_Pay = "Pay";
    /**
     * Pay_FunctionName_Pay equals ModuleName_Pay, "Pay", so the key a value appears under is what
     * tells function and module apart.
     */
    public static final String Pay_FunctionName_PayTypes = "PayTypes";

    public static final String Pay_ParameterName_PayType = "PayType";
    public static final String Pay_ParameterName_ProdCount = "ProdCount";
    public static final String Pay_ParameterName_ProdId = "ProdId";
    public static final String Pay_ParameterName_ProdName = "ProdName";
    public static final String Pay_ParameterName_OrderId = "OrderId";

    public static final String CallBackFunctionName_Pay = "Pay_CB";
    public static final String CallBackFunctionName_GetPayTypes = "GetPayTypes_CB";

    //RealName
    public static final String RealName_FunctionName_Survey = "Survey";
    /**
     * RealName_FunctionName_GetSurveyInfo has the value "SurveyInfo", without the Get prefix.
     */
    public static final String RealName_FunctionName_SurveyUpdate = "SurveyUpdate";
    public static final String RealName_FunctionName_GetSurveyInfo = "SurveyInfo";

    public static final String RealName_ParameterName_PlayerName = "PlayerName";
    public static final String RealName_ParameterName_CitizenId = "CitizenId";
    public static final String RealName_ParameterName_OldPlayerName = "OldPlayerName";
    public static final String RealName_ParameterName_OldCitizenId = "OldCitizenId";

    /**
     * Callback values follow the part of the name after CallBackFunctionName_, plus "_CB".
     */
    public static final String CallBackFunctionName_EasySurvey = "EasySurvey_CB";
    public static final String CallBackFunctionName_Survey = "Survey_CB";
    public static final String CallBackFunctionName_SurveyUpdate = "SurveyUpdate_CB";
    public static final String CallBackFunctionName_SurveyInfo = "SurveyInfo_CB";

    //Dispose
    public static final String CallBackFunctionName_ExitGame = "ExitGame_CB";

    //推送
    public static final String CallBackFunctionName_ReceiveRemoteNoteInfo = "ReceiveRemoteNoteInfo_CB";

    //推送-推送信息点击回调
    public static final String CallBackFunctionName_ReceiveRemoteNoteInfoClick = "ReceiveRemoteNoteInfoClickCallBack_CB";

    //AutonymRegister
    public static final String CallBackFunctionName_CheckIdentity = "CheckIdentity_CB";
    /**
     * These callback values, like all callback names, are fixed strings ending in "_CB".
     */
    public static final String CallBackFunctionName_CheckPhone = "CheckPhone_CB";
    public static final String CallBackFunctionName_BindAccount = "BindAccount_CB";
    public static final String CallBackFunctionName_GetSnsInfo = "GetSnsInfo_CB";


    //Debug
    public static final String CallBackFunctionName_RefreshSurvey = "RefreshSurvey_CB";

    //Other
    public static final String Other_FunctionName_Exit = "Exit";
    /**
     * Other_ParameterName_Content duplicates the value of the shared ParameterName_Content.
     */
    public static final String Other_FunctionName_CopyToClipboard = "CopyToClipboard";
    public static final String Other_FunctionName_CopyFromClipboard = "CopyFromClipboard";
    public static final String Other_ParameterName_Content = "Content";
    public static final String CallBackFunctionName_CopyFromClipboard = "CopyFromClipboard_CB";
}
