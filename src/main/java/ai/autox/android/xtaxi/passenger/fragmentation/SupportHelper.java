package ai.autox.android.xtaxi.passenger.fragmentation;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookups on a fragment stack. The stack of a FragmentManager is its SupportFragments in the order
 * they were added, leaving out those whose ignore() is true; the last one is the shown page.
 */
public class SupportHelper {

    private SupportHelper() {
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * @return the shown page of the stack, or null when the stack is empty
     */
    public static ISupportFragment getTopFragment(FragmentManager fm) {
        List<Fragment> stack = getStack(fm);
        return stack.isEmpty() ? null : (ISupportFragment) stack.get(stack.size() - 1);
    }

    /**
     * @return the topmost page of exactly this class, or null
     */
    @SuppressWarnings("unchecked")
    public static <T extends ISupportFragment> T findFragment(FragmentManager fm, Class<T> cls) {
        List<Fragment> stack = getStack(fm);
        int index = indexOf(stack, cls);
        return index < 0 ? null : (T) stack.get(index);
    }

    static List<Fragment> getStack(FragmentManager fm) {
        List<Fragment> stack = new ArrayList<>();
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof SupportFragment && !((SupportFragment) fragment).ignore()) {
                stack.add(fragment);
            }
        }
        return stack;
    }

    static int indexOf(List<Fragment> stack, Class<?> cls) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).getClass() == cls) {
                return i;
            }
        }
        return -1;
    }
}
