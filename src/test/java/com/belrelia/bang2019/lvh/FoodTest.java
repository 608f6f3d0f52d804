/*
 * Tests the food stalls section and Activity_FoodCategory. A stall's row opens its categories as
 * tabs of a ViewPager, each tab a FoodTabFragment with its own item list. A stall without
 * categories, or a category without items, falls back to an error view. The last test destroys
 * screens before their calls are answered and checks that the late answers change nothing. Rows
 * are read through LvhAreaBase.row, which waits for the adapter before it picks a position.
 */
package com.belrelia.bang2019.lvh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.packager_food.Activity_FoodCategory;
import com.belrelia.bang2019.packager_food.FoodTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class FoodTest extends LvhAreaBase {

    /** Opens the food stalls and taps stall i: its categories screen. */
    private static Activity_FoodCategory openStall(int i) {
        Activity_Main main = openSection(R.id.food_stall_lay);
        View stall = row(section(main).findViewById(R.id.stalls_listView), 3, i);
        stall.findViewById(R.id.cardView).performClick();
        return openStarted(main, Activity_FoodCategory.class);
    }

    private static FoodTabFragment tab(Activity_FoodCategory screen, int position) {
        // Searches every fragment the category screen holds for the FoodTabFragment at this pager
        // position that already has a view. The pager may not have created that tab yet, so the
        // search repeats until it has. The one-element array lets the lambda hand back what it
        // found.
        FoodTabFragment[] found = new FoodTabFragment[1];
        waitUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments())
                if (f instanceof FoodTabFragment && ((FoodTabFragment) f).getPosition() == position && f.getView() != null)
                    found[0] = (FoodTabFragment) f;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aStallOpensItsCategoriesAsTabsEachWithItsOwnItems() {
        Activity_Main main = openSection(R.id.food_stall_lay);
        View spice = row(section(main).findViewById(R.id.stalls_listView), 3, 0);
        assertEquals("Spice Corner", text(spice, R.id.stall_tv));
        assertEquals("Vikram Shah", text(spice, R.id.name_tv));
        assertEquals("Alpha", text(spice, R.id.chapter_tv));

        spice.findViewById(R.id.cardView).performClick();
        Activity_FoodCategory screen = openStarted(main, Activity_FoodCategory.class);
        TabLayout tabs = screen.findViewById(R.id.result_tabs);
        waitUntil(() -> tabs.getTabCount() == 2);
        assertEquals("Spice Corner", text(screen.getWindow().getDecorView(), R.id.header_tv));
        assertEquals("Starters", tabs.getTabAt(0).getText().toString());
        assertEquals("Mains", tabs.getTabAt(1).getText().toString());

        RecyclerView starters = tab(screen, 0).food_ListView;
        View samosa = row(starters, 2, 0);
        assertEquals("Samosa", text(samosa, R.id.title_tv));
        assertEquals("Crisp pastry with spiced potato", text(samosa, R.id.designation_tv));
        // The price text is the amount preceded by a space.
        assertEquals(" 40", text(samosa, R.id.price_tv));
        assertEquals("Chicken Tikka", text(row(starters, 2, 1), R.id.title_tv));

        tabs.getTabAt(1).select();
        // The second tab lists its own items, not the first tab's.
        assertEquals("Veg Biryani", text(row(tab(screen, 1).food_ListView, 2, 0), R.id.title_tv));
    }

    @Test
    public void aStallWithoutCategoriesAndAnEmptyCategoryShowTheirEmptyStates() {
        // Stall index 2 has no categories: error_tv shows and the pager is hidden.
        Activity_FoodCategory juiceBar = openStall(2);
        View none = juiceBar.findViewById(R.id.error_tv);
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, juiceBar.findViewById(R.id.viewPager).getVisibility());

        // Stall index 1 has two categories, and the second one has no items.
        Activity_FoodCategory sweets = openStall(1);
        TabLayout tabs = sweets.findViewById(R.id.result_tabs);
        waitUntil(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();
        FoodTabFragment drinks = tab(sweets, 1);
        assertEquals("Drinks", drinks.getTab_title());
        assertEquals(View.VISIBLE, drinks.error_lay.getVisibility());
        assertEquals(View.GONE, drinks.food_ListView.getVisibility());
    }

    @Test
    public void answersArrivingAfterTheScreenIsGoneAreDropped() {
        // stall_id opens the stall's screen directly, without going through the section list.
        Intent spice = new Intent(RuntimeEnvironment.getApplication(), Activity_FoodCategory.class).putExtra("stall_id", "fs1");
        // This first screen is destroyed before its categories arrive. Once a second screen for
        // the same stall shows its tabs, the first screen's pager must still have no adapter.
        ActivityController<Activity_FoodCategory> left = Robolectric.buildActivity(Activity_FoodCategory.class, spice)
                .create().start().resume().pause().stop().destroy();
        TabLayout tabs = Robolectric.buildActivity(Activity_FoodCategory.class, spice).setup().get().findViewById(R.id.result_tabs);
        waitUntil(() -> tabs.getTabCount() == 2);
        assertNull(((ViewPager) left.get().findViewById(R.id.viewPager)).getAdapter());

        // the food stalls' call fails after their screen has gone
        server.stop();
        // startSection sends the call without idling the looper, so its failure is handled only
        // after this screen is destroyed. A second open must then end with no dialog left showing.
        startSection(R.id.food_stall_lay).pause().stop().destroy();
        openSection(R.id.food_stall_lay);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
