// Stand-in for com.splunk.mint.Mint, the Splunk MINT crash-reporting client (not served here).
// It starts no session and sends nothing.
package com.splunk.mint;

import android.content.Context;

public class Mint {

    public static void initAndStartSession(Context context, String apiKey) {
    }
}
