/*
 * Hand-on, not the library: the served com.getbase.floatingactionbutton menu, under the name the
 * code uses, with the hide(boolean) that the code calls and the library lacks.
 */
package FloatingActionButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FloatingActionsMenu extends com.getbase.floatingactionbutton.FloatingActionsMenu {
    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hides the menu, collapsed, while its page is not shown; shows it again with false. */
    public void hide(boolean hide) {
        if (hide) {
            collapse();
        }
        setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
