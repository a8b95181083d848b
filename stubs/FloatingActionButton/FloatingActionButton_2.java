/*
 * Hand-on, not the library: the code names the served com.getbase.floatingactionbutton button
 * FloatingActionButton.FloatingActionButton_2.
 */
package FloatingActionButton;

import android.content.Context;
import android.util.AttributeSet;

public class FloatingActionButton_2 extends com.getbase.floatingactionbutton.FloatingActionButton {
    public FloatingActionButton_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
