/*
 * Checks the Util.Alert dialogs in a Robolectric activity: show builds one positive button, and
 * yesno builds a positive and a negative one, each running the Success its AlertButton carries.
 * Dialogs are fetched through ShadowAlertDialog after the main looper is idled, and clicks go to
 * the real buttons. The shared ran list records which Success ran, in order.
 */
package com.gl1721.FreeX.yollgo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.gl1721.FreeX.yollgo.Util.Alert;
import com.gl1721.FreeX.yollgo.Util.AlertButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {

    private Activity activity;
    /**
     * JUnit builds a new test instance for each test method, so the list starts empty each time,
     * and the order of its entries shows which buttons ran.
     */
    private final List<String> ran = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A null record gives a button with a null Success, to check that clicking such a button is
     * harmless.
     */
    private AlertButton button(String title, final String record) {
        return new AlertButton(title, record == null ? null : new AlertButton.Success() {
            public void run() {
                ran.add(record);
            }
        });
    }

    /**
     * Idling the main looper runs pending main-thread work first, so a dialog shown through a
     * posted task is also found.
     */
    private AlertDialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idles again after the click so the click handling and any dismiss are run before the caller
     * checks ran.
     */
    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showHasOneButtonThatRunsItsSuccess() {
        Alert.show(activity, "Title", "Content", button("OK", "ok"));
        AlertDialog dialog = shown();

        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Content", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("ok"), ran);
    }

    @Test
    public void yesnoButtonsRunTheirOwnSuccess() {
        Alert.yesno(activity, "Sure?", "Really", button("Yes", "yes"), button("No", "no"));
        AlertDialog dialog = shown();
        assertEquals("Sure?", shadowOf(dialog).getTitle().toString());
        assertEquals("Really", shadowOf(dialog).getMessage().toString());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("no"), ran);

        // A second dialog shows the positive button runs its own Success and appends after the
        // earlier "no", giving [no, yes].
        Alert.yesno(activity, "Sure?", "Really", button("Yes", "yes"), button("No", "no"));
        click(shown(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("no", "yes"), ran);
    }

    @Test
    public void nullSuccessDoesNothing() {
        Alert.yesno(activity, "Sure?", "Really", button("Yes", null), button("No", null));
        AlertDialog dialog = shown();
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        // The dialog still closes on click when its Success is null, and nothing is recorded.
        assertFalse(dialog.isShowing());
        assertEquals(0, ran.size());
    }
}
