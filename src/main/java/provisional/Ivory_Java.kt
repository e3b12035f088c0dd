// PROVISIONAL (owner: sdk)
package com.torverel.ivorysdk.core

class Ivory_Java {
    object ConsentHelper {
        fun GetPrivacyCenterText(): String = "Privacy center"
        fun ShowPrivacyCenter() {}
        fun ShowPrivacyPolicyWebView() {}
    }
}
