// Replacement for the support RenderScript element: four 8-bit channels a pixel, the one kind the
// blur reads.
package android.support.v8.renderscript;

public class Element {
    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
