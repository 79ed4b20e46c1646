/*
 * Drives LoginPage's activation screen. It covers the empty-code error, a refusal from the panel
 * server, and an accepted answer that saves the account and leads into MainPage. It also covers
 * HTTP and network failures, skipping the screen for a saved user, and a saved language.
 */
package ultra.com.androidteam.ultraiptv.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Response;
import ultra.com.androidteam.ultraiptv.Host;
import ultra.com.androidteam.ultraiptv.R;
import ultra.com.androidteam.ultraiptv.api.models.ActivateModel;
import ultra.com.androidteam.ultraiptv.collextion.RealmController;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
    private LoginPage page;
    private EditText code;
    private TextView state;

    @Before
    public void setUp() throws Exception {
        // Activation requests then reach the local panel server.
        Host.start();
    }

    private void open() {
        // setup runs create, start and resume, so any checks on saved data happen while the page
        // opens.
        page = Robolectric.buildActivity(LoginPage.class).setup().get();
        code = page.findViewById(R.id.edtCode);
        state = page.findViewById(R.id.txtState);
    }

    private void save(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", 0).edit().putString(key, value).commit();
    }

    @Test
    public void activateAsksForACodeThenShowsTheServersRefusal() throws Exception {
        open();
        Host.click(page, R.string.activate);
        assertEquals(page.getString(R.string.enterCode), code.getError().toString());

        code.setText("CODE-9");
        Host.click(page, R.string.activate);
        // The panel's answer comes back on a network thread, so the looper is run until the state
        // text appears.
        Host.waitUntil(() -> state.length() > 0);
        assertEquals("The activation code CODE-9 is not valid", state.getText().toString());
        // A refusal saves no user name.
        assertEquals("", page.getUserName());
    }

    @Test
    public void acceptedAnswerSavesTheAccountAndWelcomesIntoMainPage() {
        open();
        code.setText("CODE-1");
        // The page's callback is called directly with a null Call and a ready answer, without any
        // network.
        page.onResponse(null, Response.success(new Gson().fromJson(
                "{status:'0', username:'viewer', password:'viewer-pass', exp_date:'2028-01-01'}", ActivateModel.class)));

        // The code saved as ACTIVE_KEY is the one typed into the field, since the answer carries
        // no code.
        assertEquals("viewer", page.getUserName());
        assertEquals("viewer-pass", page.getPassword());
        assertEquals("CODE-1", page.getActiveCode());
        assertEquals("2028-01-01", RealmController.getInstance().getActivate().getExp_date());
        assertEquals(page.getString(R.string.welcMsg, "2028-01-01"), Host.dialog().getContentView().getText().toString());
        // Pressing the welcome dialog's positive button opens MainPage.
        Host.dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(MainPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void httpErrorShowsItsBodyAndNoAnswerSaysTheServerIsUnreachable() {
        open();
        // The error body's text appears unchanged in a dialog, while the state line shows a fixed
        // message.
        page.onResponse(null, Response.<ActivateModel>error(500, ResponseBody.create(MediaType.parse("text/plain"), "panel down")));
        assertEquals(page.getString(R.string.errorLoginRetrieveٌ), state.getText().toString());
        assertEquals("panel down", Host.dialog().getContentView().getText().toString());

        // A failure with no response at all gives a different message.
        page.onFailure(null, new IOException("no route"));
        assertEquals(page.getString(R.string.errorLoginUnkown), state.getText().toString());
    }

    @Test
    public void savedUserGoesStraightToMainPage() {
        save("USER_NAME", Host.USER);
        open();
        // A saved USER_NAME is enough on its own: the page finishes itself during setup and starts
        // MainPage.
        assertTrue(page.isFinishing());
        assertEquals(MainPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedArabicLanguageShowsArabicTexts() {
        // Saved before open(), so the page is built with the language already set; the error is
        // compared with an Arabic literal.
        save("LANG", "ar");
        open();
        Host.click(page, R.string.activate);
        assertEquals("أدخل رمز التفعيل", code.getError().toString());
    }
}
