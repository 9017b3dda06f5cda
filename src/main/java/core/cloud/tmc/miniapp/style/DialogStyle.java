package core.cloud.tmc.miniapp.style;

/** Animation styles for BaseDialog.Builder.setAnimStyle. */
public final class DialogStyle {
    /** Keeps the animation the dialog's theme gives its window. */
    public static final int DEFAULT = -1;

    private DialogStyle() {
    }
}
