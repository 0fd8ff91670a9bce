// Stand-in for the eightbitlab BlurView library (not available here): draws its overlay colour and children, with no blur.
package eightbitlab.com.blurview;

import android.content.Context;

/** The blur algorithm handed to BlurView.setupWith; blurs nothing here. */
public class RenderScriptBlur {
    /**
     * Ignores context, unlike the library, which blurs with RenderScript.
     */
    public RenderScriptBlur(Context context) {
    }
}
