package listener;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.component.ComponentCallback;
import com.lorrinor.otml.component.OtmlComponent3;

/**
 * Once the screen's main component has built its views, the activity brings the whole component
 * tree in line with its parameters.
 */
public final class MainViewPostInflateListener implements ComponentCallback {

    public final OtmlActivity activity;

    public MainViewPostInflateListener(OtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(OtmlComponent3 mainComponent) {
        // Runs only after the main component's views exist; syncs the whole tree, not just
        // mainComponent.
        activity.syncOtmlComponentParameters();
    }
}
