// Stand-in for the NetEase device-fingerprint SDK's init options (com.netease.mobsec.xs, not
// served). The game passes it as built, so it carries no settings.
package com.netease.mobsec.xs;

public class NTESCSConfig {
}
