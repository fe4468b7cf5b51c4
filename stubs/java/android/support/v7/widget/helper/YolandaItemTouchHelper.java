// Stand-in for recyclerview-swipe's YolandaItemTouchHelper: the support ItemTouchHelper that gives back its callback.
package android.support.v7.widget.helper;

public class YolandaItemTouchHelper extends ItemTouchHelper {
    private final Callback callback;

    public YolandaItemTouchHelper(Callback callback) {
        super(callback);
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }
}
