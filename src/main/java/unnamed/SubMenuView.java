package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view a screen removes from its seek-bar area when a tool closes; nothing constructs one.
 */
public class SubMenuView extends View {

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public SubMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
