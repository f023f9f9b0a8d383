// Replacement for the support RenderScript runtime, which ships with Android's build tools and not
// with a registry: the context that the blur's elements and allocations belong to.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    /**
     * The context is ignored; the real call starts a native RenderScript context.
     */
    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    // This context holds no native state, so there is nothing to free.
    public void destroy() {
    }
}
