/*
 * Tab data whose isChoice flag sets the TabMultiSelectView checkbox when bound.
 */
package ai.autox.android.xtaxi.passenger.ui.view.tab.data;

public class TabMultiSelectItem extends TabItem {

    public boolean isChoice = false;
}
