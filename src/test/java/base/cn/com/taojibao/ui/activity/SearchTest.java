/*
 * Checks keyword search from the home screen's search icon across the course and teacher tabs. The
 * shared search and input fields are set by openSearch or use, which must run before the other
 * helpers. Results are read by rebuilding each adapter row and polling the looper until the
 * expected texts appear. One test checks a search after an empty result, another a screen
 * recreated as on rotation.
 */
package base.cn.com.taojibao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import base.cn.com.taojibao.AppHost;
import base.cn.com.taojibao.ui.fragment.search.SearchCourseFragment;
import base.cn.com.taojibao.ui.fragment.search.SearchTeacherFragment;
import com.ixdavan.tjb.R;

/** J18 search of courses and teachers by keyword, from the home search icon. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity search;
    private EditText input;

    private void openSearch() throws Exception {
        MainActivity home = AppHost.startApp();
        // Clears earlier started activities so openStarted finds the search screen and not one the
        // home screen started before.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.search).performClick();
        use(AppHost.openStarted(SearchActivity.class));
    }

    private void use(SearchActivity screen) {
        search = screen;
        input = (EditText) search.findViewById(R.id.keyWorkInput);
        // The user taps the field; Robolectric's activity keeps its focus in a field of its own.
        input.requestFocus();
        // Tells the shadow activity the field has focus, which it would not track from
        // requestFocus alone.
        shadowOf(search).setCurrentFocus(input);
    }

    /** Types the keyword and presses the keyboard's search key. */
    private void searchFor(String keyword) {
        input.setText(keyword);
        // Sends the search action straight to the field, as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private View page(Class<? extends Fragment> page) {
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the class; a missing page fails the test with the
            // class name.
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(page.getName());
    }

    private ListView list(Class<? extends Fragment> page) {
        return (ListView) page(page).findViewById(R.id.listView);
    }

    private static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        // A hidden list yields no texts; otherwise each row is built fresh from the adapter, and
        // rows without the text view are skipped.
        if (list.isShown()) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
                if (text != null) {
                    texts.add(text.getText().toString());
                }
            }
        }
        return texts;
    }

    private static void waitForRows(final ListView list, final int textId, final String... texts) throws Exception {
        // Polls until the texts equal the expected ones in order; on failure the message shows the
        // last texts read.
        assertTrue(rows(list, textId).toString(), AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list, textId).equals(Arrays.asList(texts));
            }
        }));
    }

    private void showTab(int position) {
        ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(position).select();
    }

    @Test
    public void keywordFindsCoursesAndTeachers() throws Exception {
        openSearch();
        // A blank keyword is refused with a prompt toast and no search is run.
        searchFor(" ");
        assertEquals("请先输入关键字", ShadowToast.getTextOfLatestToast());
        searchFor("吉他");
        ListView courses = list(SearchCourseFragment.class);
        waitForRows(courses, R.id.title, "民谣吉他入门");
        courses.getAdapter().getView(0, null, courses).findViewById(R.id.itemArea).performClick();
        // Tapping a course row starts a screen with that course's id 3; the teacher row below
        // gives 202.
        assertEquals(3, AppHost.nextStarted().getIntExtra("extras_id", 0));
        showTab(1);
        ListView teachers = list(SearchTeacherFragment.class);
        waitForRows(teachers, R.id.name, "陈浩");
        teachers.getAdapter().getView(0, null, teachers).findViewById(R.id.itemArea).performClick();
        assertEquals(202, AppHost.nextStarted().getIntExtra("extras_id", 0));
    }

    @Test
    public void aSearchAfterAnEmptyOneShowsItsTeachers() throws Exception {
        openSearch();
        showTab(1);
        searchFor("小提琴");
        final ListView teachers = list(SearchTeacherFragment.class);
        final View courses = page(SearchCourseFragment.class);
        // A keyword with no results hides the teacher list and shows the course page's empty
        // picture; the search runs for both tabs even while the teacher tab is showing.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return teachers.getVisibility() == View.GONE
                        && courses.findViewById(R.id.mainEmptyImage).getVisibility() == View.VISIBLE;
            }
        }));
        searchFor("钢琴");
        // the next search shows the spinner, not the empty picture
        assertEquals(View.INVISIBLE, courses.findViewById(R.id.mainEmptyImage).getVisibility());
        assertEquals(View.VISIBLE, courses.findViewById(R.id.progressBar).getVisibility());
        waitForRows(teachers, R.id.name, "王丽娜");
        showTab(0);
        // Two course results, compared in the order the list shows them.
        waitForRows(list(SearchCourseFragment.class), R.id.title, "钢琴一对一进阶课", "少儿钢琴启蒙班");
    }

    @Test
    public void aTurnedSearchScreenStillSearches() throws Exception {
        openSearch();
        // The phone is turned: the screen is made anew with the pages the system kept.
        use(Robolectric.buildActivity(SearchActivity.class, search.getIntent()).setup().recreate().get());
        searchFor("吉他");
        waitForRows(list(SearchCourseFragment.class), R.id.title, "民谣吉他入门");
        showTab(1);
        waitForRows(list(SearchTeacherFragment.class), R.id.name, "陈浩");
    }
}
