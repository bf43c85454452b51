/*
 * Runs the sign-in, emailed-code, sign-up and account-binding screens against a local backend with
 * canned answers for login, code mailing, registration, newsletter subscription and user info. The
 * tests check that each screen rejects bad input before anything is sent, then that valid input
 * sends the request and stores the returned token and user id in static fields. The sign-up test
 * passes each screen's started intent on to the next screen, from email through password and
 * newsletter to the final step.
 */
package com.veldadex.android.sign.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.research.MockBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {
    private MockBackend backend;

    @Before
    public void setUp() throws Exception {
        // Login returns "token-9" and registration returns "token-8", so a test can tell from the
        // stored token which path set it.
        backend = new MockBackend()
                .answer("user/user/login", "{\"returncode\":0,\"result\":\"token-9\"}")
                .answer("user/user/send_verification_email_code", "{\"returncode\":0,\"message\":\"sent\"}")
                .answer("user/user/register", "{\"returncode\":0,\"result\":\"token-8\"}")
                .answer("user/user/subscribe_edm", "{\"returncode\":0}")
                .answer("user/userinfo/get_userinfo_by_usertoken", "{\"returncode\":0,\"result\":{\"user_id\":5,\"user_nickname\":\"Ann\"}}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        // The token and user id are static, so they are cleared here to keep one test's sign-in
        // from carrying into the next.
        backend.stop();
        Consts.USER_TOKEN = "";
        Consts.USER_ID = "";
    }

    @Test
    public void signInRefusesAMalformedEmailThenSignsIn() {
        SignInActivity activity = backend.open(SignInActivity.class, null);
        EditText email = activity.findViewById(R.id.et_email);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("secret123");

        // An address without "@" must be refused before any request, with only a toast shown.
        email.setText("ann.example.com");
        backend.click(activity.findViewById(R.id.tv_sign_in));
        assertEquals(activity.getString(R.string.vaild_email_address), ShadowToast.getTextOfLatestToast());
        // An empty list shows that validation stopped the login call.
        assertTrue(backend.requests("user/user/login").isEmpty());

        email.setText("ann@example.com");
        backend.click(activity.findViewById(R.id.tv_sign_in));
        assertEquals(1, backend.requests("user/user/login").size());
        assertEquals("token-9", Consts.USER_TOKEN);
        // After login, the user id is taken from the user-info answer (user_id 5) and stored as a
        // string.
        assertEquals("5", Consts.USER_ID);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mailedCodeMustHaveSixCharacters() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailboxActivity.class)
                .putExtra("mailbox_email", "ann@example.com");
        MailboxActivity activity = backend.open(MailboxActivity.class, intent);
        // Opening the screen mails a code once, without a tap.
        assertEquals(1, backend.requests("user/user/send_verification_email_code").size());

        // Confirming with no code entered triggers the six-character check.
        backend.click(activity.findViewById(R.id.tv_confirm));

        assertEquals(activity.getString(R.string.vaild_mailbox_code), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("user/user/verification_email_code").isEmpty());
    }

    @Test
    public void signUpGoesThroughPasswordAndNewsletterStepsToTheEnd() {
        SignInActivity signIn = backend.open(SignInActivity.class, null);
        ((EditText) signIn.findViewById(R.id.et_email)).setText("ann@example.com");
        backend.click(signIn.findViewById(R.id.tv_sign_up));
        Intent toPassword = shadowOf(signIn).getNextStartedActivity();
        assertEquals("ann@example.com", toPassword.getStringExtra("email"));

        SignUpTwoActivity password = backend.open(SignUpTwoActivity.class, toPassword);
        ((EditText) password.findViewById(R.id.et_pwd)).setText("secret123");
        ((EditText) password.findViewById(R.id.et_confirm_pwd)).setText("secret124");
        // The agreement is ticked, so the only thing that blocks registration here is the
        // mismatched confirmation.
        backend.click(password.findViewById(R.id.cb_agreement));
        backend.click(password.findViewById(R.id.tv_sign_up));
        // Passwords that differ ("secret123" and "secret124") stop the register request.
        assertTrue(backend.requests("user/user/register").isEmpty());

        ((EditText) password.findViewById(R.id.et_confirm_pwd)).setText("secret123");
        backend.click(password.findViewById(R.id.tv_sign_up));
        // Registration stores its own token, and then the flow moves on to the newsletter screen.
        assertEquals("token-8", Consts.USER_TOKEN);
        Intent toNewsletter = shadowOf(password).getNextStartedActivity();
        assertEquals(SubscribeEDMActivity.class.getName(), toNewsletter.getComponent().getClassName());

        SubscribeEDMActivity newsletter = backend.open(SubscribeEDMActivity.class, toNewsletter);
        backend.click(newsletter.findViewById(R.id.tv_sign_up));
        Intent toEnd = shadowOf(newsletter).getNextStartedActivity();
        SignUpCompleteActivity end = backend.open(SignUpCompleteActivity.class, toEnd);
        backend.click(end.findViewById(R.id.tv_done));

        // Finishing on the last step also closes the earlier sign-in and password screens.
        assertTrue(signIn.isFinishing());
        assertTrue(password.isFinishing());
        assertFalse(backend.requests("user/user/subscribe_edm").isEmpty());
    }

    @Test
    public void thirdPartySignInGetsNoTokenFromTheStandInAndEmailBindingChecksTheEmail() {
        SignInActivity signIn = backend.open(SignInActivity.class, null);
        // In the test runtime this sign-in gets no token, so it fails with a toast and never
        // reaches the callback request.
        backend.click(signIn.findViewById(R.id.tv_google_sign_in));
        assertEquals(signIn.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("user/oauth/callbackapp").isEmpty());

        OauthSignInActivity bind = backend.open(OauthSignInActivity.class, null);
        ((EditText) bind.findViewById(R.id.et_email)).setText("ann@");
        // "ann@" has no domain and is refused before the binding request.
        backend.click(bind.findViewById(R.id.tv_create_account));
        assertEquals(bind.getString(R.string.vaild_email_address), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("user/oauth/binding_email").isEmpty());
    }
}
