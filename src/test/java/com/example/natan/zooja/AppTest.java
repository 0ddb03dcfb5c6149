/*
 * Drives the app through Robolectric from the manifest's launcher activity, reaching each screen
 * only by clicking views whose text matches exactly, as a user would. Each test builds its own
 * activities through launch, next and start, so no state carries between tests. next takes the
 * intent the previous screen fired, and start resolves it against the manifest before building the
 * activity. Checks read only what is on screen: text, a green ColorDrawable background, visibility
 * and enabled state.
 */
package com.example.natan.zooja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Walks the app as a user does: from the launcher activity, clicking the views that it shows. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The fifteen answer slots in screen order, so index i is slot i + 1.
     */
    private static final int[] ANSWERS = {R.id.textViewAnswer1, R.id.textViewAnswer2,
            R.id.textViewAnswer3, R.id.textViewAnswer4, R.id.textViewAnswer5, R.id.textViewAnswer6,
            R.id.textViewAnswer7, R.id.textViewAnswer8, R.id.textViewAnswer9, R.id.textViewAnswer10,
            R.id.textViewAnswer11, R.id.textViewAnswer12, R.id.textViewAnswer13,
            R.id.textViewAnswer14, R.id.textViewAnswer15};

    @Test
    public void introSwitchesPanelsAndContinuesToTheOpeningQuestion() throws Exception {
        // The launcher activity must resolve to UvodActivity.
        Activity intro = launch();
        assertTrue(intro instanceof UvodActivity);
        assertTrue(text(intro, R.id.textViewUvod).contains("Vážený badateli"));
        assertTrue(text(intro, R.id.textViewUvod2).startsWith("U druhého druhu"));
        assertTrue(text(intro, R.id.textViewUvod3).startsWith("Nemusíš mít obavy"));
        assertTrue(text(intro, R.id.textViewPruvodce).startsWith("Připraven?"));
        assertPanels(intro, true);
        // Each panel button shows its own panel and disables itself, so two clicks bring the
        // starting state back.
        click(intro, "Průvodce");
        assertPanels(intro, false);
        click(intro, "Návod");
        assertPanels(intro, true);
        click(intro, "Pokračuj");
        assertTrue(next(intro) instanceof FirstActivity);
    }

    @Test
    public void openingQuestionShowsTheAnswersThenOpensTheQuestions() throws Exception {
        Activity first = openingQuestion();
        int[] boxes = {R.id.checkBoxOpenning1, R.id.checkBoxOpenning2, R.id.checkBoxOpenning3,
                R.id.checkBoxOpenning4, R.id.checkBoxOpenning5, R.id.checkBoxOpenning6,
                R.id.checkBoxOpenning7, R.id.checkBoxOpenning8, R.id.checkBoxOpenning9,
                R.id.checkBoxOpenning10};
        // The confirm click is what turns the correct boxes green and brings up the "Další otázky"
        // button.
        click(first, "Potvrdit odpovědi");
        for (int i = 0; i < boxes.length; i++) {
            // Indices 2, 6 and 9 are boxes 3, 7 and 10, the only ones expected not green; every
            // other box must be green.
            assertEquals("box " + (i + 1), i != 2 && i != 6 && i != 9, isGreen(first, boxes[i]));
        }
        assertTrue(text(first, R.id.textViewOpenning).startsWith("Správné odpovědi jsou označeny"));
        assertEquals("Další otázky", text(first, R.id.buttonNextActivity));
        click(first, "Další otázky");
        assertTrue(next(first) instanceof HippoActivity);
    }

    @Test
    public void questionShowsItsOptionsWithTheCorrectOnesGreen() throws Exception {
        Activity quiz = questions();
        // No question is chosen yet, so the question text starts empty.
        assertEquals("", text(quiz, R.id.textViewTextQuestion));
        // click matches the exact text, so "17" cannot hit a view showing "1" or "7".
        click(quiz, "17");
        assertEquals("17. Které světadíly obývají supi hnědí?", text(quiz, R.id.textViewTextQuestion));
        String[] options = {"a) Afrika", "b) Antarktida", "c) Asie", "d) Evropa",
                "e) Severní Amerika", "f) Jižní Amerika", "g) Austrálie"};
        // Question 17 has seven options, so slots 1 to 7 carry them and slots 8 to 15 must be
        // empty; only slots 3 and 4 are green.
        for (int i = 0; i < ANSWERS.length; i++) {
            assertEquals(i < options.length ? options[i] : "", text(quiz, ANSWERS[i]));
            assertEquals("slot " + (i + 1), i == 2 || i == 3, isGreen(quiz, ANSWERS[i]));
        }
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.imageViewAnswerText).getVisibility());
    }

    @Test
    public void nextQuestionClearsWhatThePreviousLeftAndShowsItsPicture() throws Exception {
        Activity quiz = questions();
        // Question 2 goes first so that question 7 has to clear whatever it filled in or coloured.
        click(quiz, "2");
        click(quiz, "7");
        assertTrue(text(quiz, R.id.textViewTextQuestion).startsWith("7. "));
        for (int answer : ANSWERS) {
            assertEquals("", text(quiz, answer));
            assertFalse(isGreen(quiz, answer));
        }
        ImageView picture = quiz.findViewById(R.id.imageViewAnswerText);
        assertEquals(View.VISIBLE, picture.getVisibility());
        Drawable shown = picture.getDrawable();
        // The shadow records which resource the drawable was made from, which tells which picture
        // is shown.
        assertEquals(R.drawable.pardal7, shadowOf(shown).getCreatedFromResId());
        // Going back to question 1 hides the picture again and fills the slots anew.
        click(quiz, "1");
        assertEquals(View.INVISIBLE, picture.getVisibility());
        assertEquals("b) biologická (druhová) rozmanitost", text(quiz, R.id.textViewAnswer2));
    }

    /** Starts the manifest's launcher activity, as a home screen does. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and start then fails on it.
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the activity that the given one asked for last. */
    private static Activity next(Activity from) throws Exception {
        // Taking the intent removes it from the shadow's record, so each call sees only what was
        // started since; it is null if nothing was started.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the activity that the manifest registers for the intent, as the system does. */
    private static Activity start(Intent intent) throws Exception {
        // Resolving through the package manager makes the test fail when the manifest does not
        // register the target activity.
        ActivityInfo registered =
                intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
        Class<? extends Activity> type = Class.forName(registered.name).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views are laid out and clickable.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The opening question, reached from the launcher as a user reaches it. */
    private static Activity openingQuestion() throws Exception {
        Activity intro = launch();
        click(intro, "Pokračuj");
        return next(intro);
    }

    /** The twenty-question screen, one step on from the opening question. */
    private static Activity questions() throws Exception {
        Activity first = openingQuestion();
        click(first, "Potvrdit odpovědi");
        click(first, "Další otázky");
        return next(first);
    }

    /** Clicks the shown view whose text is exactly the given one. */
    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively on contained text, so it can return several
        // views; the equality check below picks the exact one.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // The first exact match is clicked and the rest are ignored.
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        fail("nothing shows " + text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean isGreen(Activity activity, int id) {
        Drawable background = activity.findViewById(id).getBackground();
        // A null background, or any drawable other than a plain colour, counts as not green.
        return background instanceof ColorDrawable
                && ((ColorDrawable) background).getColor() == Color.GREEN;
    }

    /**
     * With navod true, LLNavod is visible, LLPruvodce is invisible, buttonNavod is disabled and
     * buttonPruvodce is enabled; false flips all four.
     */
    private static void assertPanels(Activity intro, boolean navod) {
        assertEquals(navod ? View.VISIBLE : View.INVISIBLE,
                intro.findViewById(R.id.LLNavod).getVisibility());
        assertEquals(navod ? View.INVISIBLE : View.VISIBLE,
                intro.findViewById(R.id.LLPruvodce).getVisibility());
        assertEquals(!navod, intro.findViewById(R.id.buttonNavod).isEnabled());
        assertEquals(navod, intro.findViewById(R.id.buttonPruvodce).isEnabled());
    }
}
