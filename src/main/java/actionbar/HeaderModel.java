package actionbar;

import app.action2.Condition;

import com.lorrinor.otml.core.OtmlDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * What the screen's "header_model" data source asks of the action bar: visibility, title and
 * subtitle, the back, help and free buttons (normal and pressed image names, and their actions),
 * and the options menu entries with one action list per entry.
 */
public final class HeaderModel {
    public boolean visible;
    public boolean showAndroidMenu;
    /**
     * N and P are the normal and pressed image names of the back button; the help and free buttons
     * follow the same pattern.
     */
    public String backN;
    public String backP;
    public String freeN;
    public String freeP;
    public String title;
    public String subtitle;
    public boolean showHelp;
    public boolean showFree;
    public String helpN;
    public String helpP;
    public boolean showOptions;
    public List<Condition> helpActions;
    public List<Condition> freeActions;
    public List<Condition> backActions;
    public List<OtmlDataSource> optionEntries;
    /**
     * Runs parallel to optionEntries: menu entry n runs optionActions.get(n).
     */
    public ArrayList<List<Condition>> optionActions;
}
