/*
 * Connects the login layout to the fields and handlers of LoginFragmentBase. In onCreate this
 * instance registers itself with its own OnViewChangedNotifier. onCreateView supplies the content
 * view, and onViewCreated fires the notifier. The notifier calls onViewChanged, which looks up
 * each view through internalFindViewById, attaches the click and check listeners and then runs
 * setUpViews. The viewDestroyed flag is true before onCreateView and after onDestroyView, and
 * deferred provisioning updates check it before touching any view.
 */
package com.torvatro.android.screens.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.torvatro.android.astound.R;
import com.torvatro.android.widget.TivoButton;
import com.torvatro.android.widget.TivoTextView;
import com.torvatro.uimodels.model.setup.SignInResponse;

import org.droidparts.widget.ClearableEditText;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds views by id, attaches click listeners, and defers some UI updates through UiThreadExecutor.runTask. Also
 * tracks whether the view currently exists.
 */
public final class LoginFragment extends LoginFragmentBase implements HasViews, OnViewChangedListener {
    /**
     * Root view from onCreateView; internalFindViewById searches only inside it, so it must be set
     * before onViewChanged runs.
     */
    private View contentView;
    /**
     * Notifier owned by this instance: onCreate installs it while init registers this fragment
     * with it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Volatile because lifecycle callbacks write it and runnables queued through UiThreadExecutor
     * read it.
     */
    private volatile boolean viewDestroyed;

    public LoginFragment() {
        // Starts true because no view exists until onCreateView clears it.
        this.viewDestroyed = true;
    }

    private void init(Bundle bundle) {
        // Called from onCreate while this fragment's notifier is the installed one, so the
        // registration goes to that notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    void showWaitingForProvisioning() {
        // Deferred through UiThreadExecutor.runTask. The body re-checks viewDestroyed because onDestroyView nulls every view
        // field the base method uses.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                if (!LoginFragment.this.viewDestroyed) {
                    LoginFragment.super.showWaitingForProvisioning();
                }
            }
        }, 0);

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (this.contentView == null) {
            return null;
        }

        return this.contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        // A view from the base class takes precedence; the layout is inflated only when super
        // returns null.
        this.contentView = super.onCreateView(layoutInflater, container, bundle);
        if (this.contentView == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            this.contentView = layoutInflater.inflate(R.layout.login_fragment, container, false);
        }
        // Cleared only after contentView is set, so a queued provisioning update that sees false
        // can find its views.
        this.viewDestroyed = false;

        return this.contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Triggers onViewChanged on the registered listener, which is this fragment; the view
        // fields stay null until this runs.
        this.onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    protected void showSignInError(final SignInResponse response) {
        // Deferred the same way as showWaitingForProvisioning; the base method returns early only
        // when getActivity() is null.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LoginFragment.super.showSignInError(response);
            }
        }, 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the id is absent from the layout, so any of these fields
        // can end up null here.
        this.viewFlipper = (ViewFlipper) hasViews.internalFindViewById(R.id.login_view_flipper);
        this.loginView = hasViews.internalFindViewById(R.id.login_view);
        this.progressView = hasViews.internalFindViewById(R.id.login_progress_view);
        this.usernameEditText = (ClearableEditText) hasViews.internalFindViewById(R.id.editTextUsername);
        this.passwordEditText = (EditText) hasViews.internalFindViewById(R.id.editTextPassword);
        this.signInInfoText = (TivoTextView) hasViews.internalFindViewById(R.id.textSignInInfo);
        this.errorText = (TivoTextView) hasViews.internalFindViewById(R.id.textError);
        this.termsOfUseContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.termsOfUseContainer);
        this.termsOfUseCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.checkBoxTermsOfUse);
        this.termsOfUseText = (TivoTextView) hasViews.internalFindViewById(R.id.textViewTermsOfUse);
        this.forgotPasswordText = (TivoTextView) hasViews.internalFindViewById(R.id.textForgotPassword);
        this.debugIcon = (ImageView) hasViews.internalFindViewById(R.id.debug_icon);
        this.myShowsButton = (TivoButton) hasViews.internalFindViewById(R.id.buttonMyShows);
        this.splashView = hasViews.internalFindViewById(R.id.splash_screen_view);
        this.progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
        this.versionText = (TivoTextView) hasViews.internalFindViewById(R.id.textViewVersion);
        // The sign-in button is kept only as a local, because it is needed just to attach its
        // listener; each listener below is attached only when its view was found.
        View signInButton = hasViews.internalFindViewById(R.id.buttonSignIn);
        if (signInButton != null) {
            signInButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LoginFragment.this.onSignInButtonClicked();
                }
            });
        }
        if (this.forgotPasswordText != null) {
            this.forgotPasswordText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LoginFragment.this.onForgotPasswordClicked();
                }
            });
        }
        if (this.myShowsButton != null) {
            this.myShowsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LoginFragment.this.onMyShowsButtonClicked();
                }
            });
        }
        if (this.debugIcon != null) {
            this.debugIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LoginFragment.this.onDebugIconClicked();
                }
            });
        }
        if (this.termsOfUseCheckBox != null) {
            this.termsOfUseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    LoginFragment.this.onTermOfUseChecked(compoundButton, isChecked);
                }
            });
        }
        // Runs last, after every field above is assigned, because setUpViews and the methods it
        // calls use these views without null checks.
        setUpViews();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The value replaceNotifier returns is handed back to it after super.onCreate, so init and
        // super.onCreate run between the two calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        // Runs between the two replaceNotifier calls, so the registration in init goes to this
        // fragment's notifier.
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets a later call to internalFindViewById(int) return null. Setting viewDestroyed makes
        // pending provisioning updates do nothing.
        this.contentView = null;
        this.viewFlipper = null;
        this.loginView = null;
        this.progressView = null;
        this.usernameEditText = null;
        this.passwordEditText = null;
        this.signInInfoText = null;
        this.errorText = null;
        this.termsOfUseContainer = null;
        this.termsOfUseCheckBox = null;
        this.termsOfUseText = null;
        this.forgotPasswordText = null;
        this.debugIcon = null;
        this.myShowsButton = null;
        this.splashView = null;
        this.progressBar = null;
        this.versionText = null;
        this.viewDestroyed = true;
    }
}
