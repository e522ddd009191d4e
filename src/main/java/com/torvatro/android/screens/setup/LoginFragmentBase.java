/*
 * Drives the login screen, where a ViewFlipper switches between a splash view, a login form and a
 * progress view. Once the view fields are bound, setUpViews configures the form, shows the splash
 * screen and may start signing in with saved credentials. A delayed runnable then leaves the
 * splash for the child recorded in childAfterSplash. Sign-in goes through signInManager, and a
 * 30-second CountDownTimer cancels it and reports a network error unless cancelSignInTimer stops
 * the timer first. Failures arrive in signInFailed, and showSignInError maps them to a message
 * shown on the login view; pressing back during progress cancels the attempt.
 */
package com.torvatro.android.screens.setup;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torvatro.android.TivoApplication;
import com.torvatro.android.astound.R;
import com.torvatro.android.screens.ScreenNavigator;
import com.torvatro.android.utils.ResourceUrlUtil;
import com.torvatro.android.utils.TivoLogger;
import com.torvatro.android.utils.StringUtils;
import com.torvatro.android.widget.ClickableTextHelper;
import com.torvatro.android.widget.TivoButton;
import com.torvatro.android.widget.TivoTextView;
import com.torvatro.android.widget.WebViewActivity_;
import com.torvatro.shared.util.CurrentDeviceHolder;
import com.torvatro.shared.util.RuntimeValueEnum;
import com.torvatro.uimodels.common.UrlProvider;
import com.torvatro.uimodels.model.UiMessageType;
import com.torvatro.uimodels.model.UiModelFactory;
import com.torvatro.uimodels.model.setup.SignInCustomerServiceCode;
import com.torvatro.uimodels.model.setup.SignInResponse;
import com.torvatro.uimodels.model.setup.SignInResponseCode;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.util.AndroidDeviceUtils;

import org.droidparts.widget.ClearableEditText;

import unnamed.LoginInputTypes;

/**
 * The view fields below are not assigned in this class, and the methods here use them without null
 * checks, so they must be bound before setUpViews runs.
 */
public class LoginFragmentBase extends AbstractLoginFragment  {

    // view flipper
    protected ViewFlipper viewFlipper;

    // Views for login
    protected View loginView;

    // Views for a progress bar
    protected View progressView;

    protected ClearableEditText usernameEditText;
    protected EditText passwordEditText;

    protected TivoTextView signInInfoText;
    protected TivoTextView errorText;

    protected RelativeLayout termsOfUseContainer;

    protected CheckBox termsOfUseCheckBox;
    protected TivoTextView termsOfUseText;

    protected TivoTextView forgotPasswordText;

    protected ImageView debugIcon;

    protected TivoButton myShowsButton;

    // Views for the splash screen
    protected View splashView;
    protected ProgressBar progressBar;

    protected TivoTextView versionText;

    /**
     * The timer setup is posted to the UI thread because CountDownTimer delivers its callbacks
     * through a Handler. serverSignIn is called on the caller's thread right away. When the caller
     * is already on the UI thread, runOnUiThread runs the block immediately, so the timer starts
     * before serverSignIn.
     */
    private void startSignIn(final String userName, final String password) {
        TivoLogger.info("LoginFragment", "startSignIn");

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The interval equals the total, so onTick has nothing to do and onFinish fires
                // once after 30 000 ms.
                signInTimeoutTimer = new CountDownTimer(30 * 1000, 30 * 1000) {

                    public void onTick(long millisUntilFinished) {
                        // Don't do anything.
                    }

                    public void onFinish() {
                        TivoLogger.error("LoginFragment", "Login timed out.  Cancelling signin.");
                        if (signInManager != null) {
                            signInManager.cancelSignIn();
                        }

                        // Reported as NETWORK_CONNECTION_ERROR, so showSignInError shows the
                        // network message and returns to the login view.
                        LoginFragmentBase.this.showSignInError(UiModelFactory.createSignInResponse(SignInResponseCode.NETWORK_CONNECTION_ERROR, "Login timed out", "Login timed out"));
                    }
                };
                signInTimeoutTimer.start();
                AndroidDeviceUtils.hideSoftKeyboard(getActivity());
            }
        });

        signInManager.serverSignIn(userName, password);
    }

    private void clearPasswordField() {
        // Clear out entered password from UI
        if (passwordEditText.getText().toString().length() != 0) {
            passwordEditText.setText(null);
        }
    }

    private void openTermsOfUse() {
        Intent webViewActivityIntent = new Intent(getActivity(), WebViewActivity_.class);
        String title = getActivity().getResources().getString(R.string.LOGIN_TERMS_OF_USE);
        webViewActivityIntent.putExtra("webViewTitle", title);
        // Title and URL travel as the "webViewTitle" and "webViewUrl" extras, the same keys
        // onForgotPasswordClicked uses.
        String tosURL = ResourceUrlUtil.getUrl(getActivity(), ResourceUrlUtil.ResourceFlagName.TERMS_OF_USE_URL);
        webViewActivityIntent.putExtra("webViewUrl", tosURL);
        getActivity().startActivity(webViewActivityIntent);
    }

    private void showErrorMessage(String error) {
        // The error replaces the sign-in info text instead of appearing beside it. This does not
        // switch the flipper, so callers that need the login view switch it themselves.
        errorText.setText(error);
        errorText.setVisibility(View.VISIBLE);
        signInInfoText.setVisibility(View.GONE);
    }

    private void showProgressSpinner() {
        showProgress(null);
    }

    private void showProgress(String text) {
        TivoTextView progressText = progressView.findViewById(R.id.progress_textview);
        // A null or empty text hides the progress label and leaves only the spinner;
        // showProgressSpinner passes null for exactly that.
        boolean hasProgressText = StringUtils.isNotEmpty(text);
        if (hasProgressText) {
            progressText.setText(text);
        }
        progressText.setVisibility(hasProgressText ? View.VISIBLE : View.GONE);
        // Once the progress view is showing, handleBackPressed treats the screen as a sign-in in
        // progress.
        viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(progressView));
    }

    /**
     * Shows the splash screen.
     */
    private void showSplashScreen() {

        // set flipper showing splash screen
        viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(splashView));
        // This target is provisional: restoreSavedCredentials, called later in setUpViews,
        // overwrites it before the delayed runnable reads it.
        childAfterSplash = viewFlipper.indexOfChild(progressView);

        // Fill the splash progress bar, then leave the splash screen once the network is available.
        splashRunnable = new Runnable() {
            @Override
            public void run() {

                if (progressBar != null) {
                    // After the delay, the bar is filled to its maximum in a single step.
                    splashProgress = progressBar.getMax();
                    progressBar.setProgress(splashProgress);
                }

                if (ModelLocator.getNetworkConnectionManager().checkConnection()) {
                    // Switches only if the splash is still displayed; a switch made in the
                    // meantime, for example by showSignInError, is kept.
                    int currentScreenId = viewFlipper.getDisplayedChild();
                    if (currentScreenId == viewFlipper.indexOfChild(splashView)) {
                        viewFlipper.setDisplayedChild(childAfterSplash);
                    } else {
                        TivoLogger.debug("LoginFragment", "Splash view is not visible any more. Nothing needs to be done.");
                    }
                } else {
                    TivoLogger.debug("LoginFragment", "GoTo NetworkActivity");
                    // Without a connection, the no-network screen opens instead of the flipper
                    // leaving the splash.
                    ScreenNavigator.goToNoNetwork(getActivity(), true);
                }
            }
        };
        // Runs 1000 ms later, after setUpViews has returned, so childAfterSplash holds the value
        // chosen by restoreSavedCredentials.
        handler.postDelayed(splashRunnable, 1000);
    }

    /**
     * Fills in the saved user name and password. When both are present, also starts signing in
     * with them and shows the progress screen after the splash screen instead of the login view.
     */
    private void restoreSavedCredentials() {
        // set flipper showing login screen
        childAfterSplash = viewFlipper.indexOfChild(loginView);

        // With no saved user name, both fields stay empty and the login view comes next. A user
        // name without a password fills only the name field and still leads to the login view.
        // When both are present, both fields are filled, sign-in starts and the progress view is
        // selected.
        String savedUserName = signInManager.getUserName();
        String savedPassword = signInManager.getPassword();

        if (StringUtils.isNotEmpty(savedUserName)) {
            usernameEditText.setText(savedUserName);
            if (StringUtils.isNotEmpty(savedPassword)) {
                passwordEditText.setText(savedPassword);
                startSignIn(savedUserName, savedPassword);
                childAfterSplash = viewFlipper.indexOfChild(progressView);
            }
        }
    }

    private String getForgotPasswordUrl(boolean isTablet) {
        if (isTablet) {
            return UrlProvider.getMMAForgotPasswordUrlForTablet();
        } else {
            return UrlProvider.getMMAForgotPasswordUrlForPhone();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back is consumed only while the progress view is shown. The timer is stopped first, so
        // it cannot later report a timeout for the cancelled attempt. Otherwise the method returns
        // false and leaves back handling to the caller.
        if (progressView.isShown()) {
            cancelSignInTimer();
            // Can interrupt the signin that is in progress.
            signInManager.cancelSignIn();
            viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(loginView));

            return true;
        } else {
            return false;
        }
    }

    public void setUpViews() {
        prepareSignIn();

        ClickableTextHelper.OnTextClickListener listener = new ClickableTextHelper.OnTextClickListener() {
            @Override
            public void onTextClicked() {
                openTermsOfUse();
            }
        };

        // setup the "agree to th TOU" clickable text.
        final ClickableTextHelper clickableText = new ClickableTextHelper(listener, false);
        String clickableString = getActivity().getString(R.string.LOGIN_CLICKABLE_AGREE_TO);
        clickableText.makeClickable(termsOfUseText, clickableString, getActivity().getResources().getColor(R.color.F4_TEXT_COLOR));

        usernameEditText.setInputType(LoginInputTypes.getUsernameInputType());

        termsOfUseContainer.setVisibility(View.VISIBLE);
        // The checkbox shows the stored terms choice; onTermOfUseChecked writes changes back to
        // signInManager, where the sign-in checks read them.
        termsOfUseCheckBox.setChecked(signInManager.isTermOfUseSelected());

        if (ModelLocator.getSideLoadingManager().isShowsOnDeviceAvailable()) {
            myShowsButton.setVisibility(View.VISIBLE);
            myShowsButton.setText(getActivity().getString(R.string.LOGIN_SHOWS_ON_DEVICE, AndroidDeviceUtils.getDeviceTypeName(getActivity())));
        } else {
            myShowsButton.setVisibility(View.GONE);
        }

        // hide the debug icon
        debugIcon.setVisibility(View.GONE);
        versionText.setText("4.8.3-1427132 (27476053)");

        // Must come before restoreSavedCredentials, which overwrites the childAfterSplash value
        // set here.
        showSplashScreen();
        setUpPasswordEditorAction();
        // attempt to restore entered credentials and automatically sign in
        restoreSavedCredentials();
    }

    protected void onSignInButtonClicked() {
        TivoLogger.info("LoginFragment", "onSignInButtonClicked() called");

        String emailAddress = usernameEditText.getText().toString();

        // The XOR removes the email-variation bit, so the test holds only when the input type is
        // exactly TYPE_CLASS_TEXT plus TYPE_TEXT_VARIATION_EMAIL_ADDRESS. For example, 0x21 ^ 0x20
        // = 0x01 passes, while plain text gives 0x01 ^ 0x20 = 0x21 and skips the pattern check. An
        // empty name in an email field fails the pattern and shows the format error rather than
        // the invalid-credentials message.
        if (((usernameEditText.getInputType() ^ InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) == InputType.TYPE_CLASS_TEXT) && (!Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches())) {
            showErrorMessage(getActivity().getString(R.string.LOGIN_FORMAT_ERROR));
            return;
        }

        // Checked after the format test but before the empty-field test, so a missing terms
        // acceptance is reported even when the password is blank.
        if (!signInManager.isTermOfUseSelected()) {
            String tou = getActivity().getString(R.string.LOGIN_TERMS_OF_USE_MSG, getActivity().getString(R.string.app_name));
            showErrorMessage(tou);
            return;
        }

        String password = passwordEditText.getText().toString();
        if (StringUtils.isNotEmpty(emailAddress) && StringUtils.isNotEmpty(password)) {
            // Sign-in starts before the flipper moves to the progress view; a later failure
            // returns to the login view through showSignInError.
            startSignIn(emailAddress, password);
            showProgressSpinner();
        } else {
            showErrorMessage(getActivity().getString(R.string.LOGIN_EMAIL_ADDRESS_OR_PASSWORD_WAS_INVALID));
        }
    }

    /**
     * Allows a subclass to override what we do when we learn that the service is waiting
     * for provisioning.
     */
    void showWaitingForProvisioning() {
        showProgress(getString(R.string.SIGN_IN_WAITING_FOR_PROVISIONING));
    }

    ////////////////////////////////////////////////////////////////
    // Event Handling

    protected void onDebugIconClicked() {
        // Nothing to do by default.
    }

    protected void onForgotPasswordClicked() {
        TivoLogger.info("LoginFragment", "onForgotPasswordClicked() called");
        Intent webViewActivityIntent = new Intent(getActivity(), ForgotPasswordWebViewActivity_.class);
        webViewActivityIntent.putExtra("webViewTitle", getResources().getString(R.string.LOGIN_FORGOT_PASSWORD));
        // Passing !isPhone means every device that is not a phone gets the tablet URL.
        webViewActivityIntent.putExtra("webViewUrl", getForgotPasswordUrl(!AndroidDeviceUtils.isPhone(getActivity())));
        getActivity().startActivity(webViewActivityIntent);
    }

    protected void onMyShowsButtonClicked() {
        TivoLogger.debug("LoginFragment", "onMyShowsButtonClicked() called");
        ScreenNavigator.goToShowsOnDevice(getActivity(), true);
    }

    protected void onTermOfUseChecked(CompoundButton button, boolean isChecked) {

        TivoLogger.debug("LoginFragment", "onTermOfUsedChecked() called with: button = [" + button + "], isChecked = [" + isChecked + "]");
        // Only the stored flag changes; the sign-in button and the Done key read it back through
        // isTermOfUseSelected.
        signInManager.setTermOfUse(isChecked);
    }

    /**
     * Interpret an error sent by one of the sign-in related events, and display an appropriate
     * error string depending on what kind of error it is
     *
     * @param response The response generated by the Model Layer.
     */
    protected void showSignInError(SignInResponse response) {
        // Guards against delivery after the fragment detaches, because every message below is read
        // through getActivity().
        if (getActivity() == null) {
            TivoLogger.error("LoginFragment", "showError activity null, not showing the error message.");
            return;
        }

        SignInResponseCode errorCode = response.getResponseCode();
        TivoLogger.info("LoginFragment", "showError, SignInManagerResponseCode = " + errorCode);

        String errorMessage;

        switch (errorCode) {
            // no network connection
            case NETWORK_CONNECTION_ERROR:
            case LOCAL_MODE_NETWORK_CONNECT_ERROR:
                errorMessage = getActivity().getString(R.string.LOGIN_NETWORK_ERROR);
                break;

            // incorrect username/password
            case CREDENTIALS_FAILED:
                // Clear out the password field.
                clearPasswordField();
                errorMessage = getActivity().getString(R.string.LOGIN_EMAIL_ADDRESS_OR_PASSWORD_WAS_INVALID);
                break;

            // authentication failures
            case MAK_AUTHENTICATE_FAILED:
            case AUTHENTICATION_CONFIGURATION_FAILED:
            case AUTHENTICATION_EXPIRED:
                errorMessage = getActivity().getString(R.string.LOGIN_NOT_ALLOWED);
                break;

            // server side error.
            case MIND_ERROR:
            case SERVER_ERROR: {
                final String baseErrorMsg = getActivity().getString(R.string.LOGIN_SERVER_ERROR);
                // Example: a base message B and a service message M give "B M"; when the service
                // message is null, the result is B alone.
                final String userDisplayMsg = response.getUserDisplayMessage();
                if (userDisplayMsg != null) {
                    // append the user display message returned from service
                    errorMessage = baseErrorMsg + ' ' + userDisplayMsg;
                } else {
                    // no user display message: just display the base error message
                    errorMessage = baseErrorMsg;
                }
                break;
            }

            // Builds the token-expired message from the partner name and the email credential
            // phrase, and clears the password just as CREDENTIALS_FAILED does.
            case SAVED_SSO_TOKEN_LOGIN_FAILED:
                String partnerDisplayName = getActivity().getString(R.string.partner_name);
                String emailPhrase =  getString(R.string.SIGN_IN_CREDENTIAL_TYPE_EMAIL);
                errorMessage = getActivity().getString(R.string.LOGIN_MSG_TOKEN_EXPIRED, partnerDisplayName, emailPhrase);

                clearPasswordField();
                break;

            // any other error
            default:
                // Uses the standalone text only when a current device is held and its UI message
                // type equals the enum value compared here; with no current device, the generic
                // unknown-error text is used.
                boolean inStandaloneMode = CurrentDeviceHolder.hasCurrentDevice() && CurrentDeviceHolder.get().getUiMessageType() == UiMessageType.NON_TIVO;
                errorMessage = inStandaloneMode ? getActivity().getString(R.string.STANDALONE_MODE_DISCONNECTED_ERROR) : getActivity()
                        .getString(R.string.LOGIN_UNKNOWN_ERROR);
                break;
        }

        showErrorMessage(errorMessage);
        // Every code path reaches this line, so the login view is always shown again, and back no
        // longer cancels anything.
        viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(loginView));

        if (errorCode == SignInResponseCode.CREDENTIALS_FAILED) {
            // notify that credentials failed and account may need to be unlocked.
            TivoApplication.getRuntimeValueProvider().onGetBool(RuntimeValueEnum.SHOW_ACCOUNT_LOCK_MSG, -1, null);
        }
    }

    public void setUpPasswordEditorAction() {
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done, sign-in needs the terms to be accepted; without acceptance only the
                // keyboard is hidden and no error message appears.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!signInManager.isTermOfUseSelected()) {
                        AndroidDeviceUtils.hideSoftKeyboard(getActivity());
                    } else {
                        onSignInButtonClicked();
                    }
                }
                // Returns false for every action, so the default editor-action handling still
                // runs.
                return false;
            }
        });
    }

    // SignInListener Overrides

    @Override
    public void onSignInBackOffFailed(SignInResponse response) {
        // A back-off failure is only logged; the timer and the displayed view are left unchanged.
        TivoLogger.debug("LoginFragment", "onSignInBackOffFailed() called with: signInResponseCode = [" + response.getResponseCode() + "]");
    }

    @Override
    public void signInFailed(SignInResponse response) {
        TivoLogger.debug("LoginFragment", "signInFailed() called with: signInResponseCode = [" + response.getResponseCode() + "] and customerServiceCode = [" + response
                .getCustomerServiceCode() + "]");
        // The service is still waiting for provisioning.
        if (response.getCustomerServiceCode() == SignInCustomerServiceCode.WAITING_FOR_PROVISIONING) {
            showWaitingForProvisioning();
            return;
        }

        // The timer is stopped before the error is shown, so it cannot produce a second timeout
        // error afterwards.
        cancelSignInTimer();
        showSignInError(response);
    }

}
