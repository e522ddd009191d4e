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

import java.util.HashMap;

import org.droidparts.widget.ClearableEditText;

import unnamed.ig0;
import unnamed.jg0;
import unnamed.qg0;
import unnamed.rg0;
import unnamed.sg0;

/**
 * Binds views by id, attaches click listeners, and defers some UI updates through ig0.a. Also
 * tracks whether the view currently exists.
 */
public final class LoginFragment extends LoginFragmentBase implements jg0, qg0, rg0 {
    private View contentView;
    private final sg0 onViewChangedNotifier = new sg0();
    private volatile boolean viewDestroyed;

    public LoginFragment() {
        new HashMap();
        // Stays true until onCreateView, so deferred work queued before then is skipped.
        this.viewDestroyed = true;
    }

    private void init(Bundle bundle) {
        sg0.a((rg0) this);
    }

    @Override
    void showWaitingForProvisioning() {
        // Deferred through ig0.a. The body re-checks viewDestroyed because w0 nulls every view
        // field the base method uses.
        ig0.a("", new Runnable() {
            public void run() {
                if (!LoginFragment.this.viewDestroyed) {
                    LoginFragment.super.showWaitingForProvisioning();
                }
            }
        }, 0);

    }

    @Override
    public <T extends View> T a(int i) {
        // Returns null before onCreateView and after w0.
        if (this.contentView == null) {
            return null;
        }

        return this.contentView.findViewById(i);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        this.contentView = super.onCreateView(layoutInflater, container, bundle);
        if (this.contentView == null) {
            // Falls back to inflating login_fragment when the superclass supplies no view.
            this.contentView = layoutInflater.inflate(R.layout.login_fragment, container, false);
        }
        this.viewDestroyed = false;

        return this.contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.onViewChangedNotifier.a((qg0) this);
    }

    @Override
    protected void showSignInError(final SignInResponse response) {
        ig0.a("", new Runnable() {
            public void run() {
                LoginFragment.super.showSignInError(response);
            }
        }, 0);
    }

    @Override
    public void a(qg0 hasViews) {
        this.viewFlipper = (ViewFlipper) hasViews.a(R.id.login_view_flipper);
        this.loginView = hasViews.a(R.id.login_view);
        this.progressView = hasViews.a(R.id.login_progress_view);
        this.usernameEditText = (ClearableEditText) hasViews.a(R.id.editTextUsername);
        this.passwordEditText = (EditText) hasViews.a(R.id.editTextPassword);
        this.signInInfoText = (TivoTextView) hasViews.a(R.id.textSignInInfo);
        this.errorText = (TivoTextView) hasViews.a(R.id.textError);
        this.termsOfUseContainer = (RelativeLayout) hasViews.a(R.id.termsOfUseContainer);
        this.termsOfUseCheckBox = (CheckBox) hasViews.a(R.id.checkBoxTermsOfUse);
        this.termsOfUseText = (TivoTextView) hasViews.a(R.id.textViewTermsOfUse);
        this.forgotPasswordText = (TivoTextView) hasViews.a(R.id.textForgotPassword);
        this.debugIcon = (ImageView) hasViews.a(R.id.debug_icon);
        this.myShowsButton = (TivoButton) hasViews.a(R.id.buttonMyShows);
        this.splashView = hasViews.a(R.id.splash_screen_view);
        this.progressBar = (ProgressBar) hasViews.a(R.id.progressBar);
        this.versionText = (TivoTextView) hasViews.a(R.id.textViewVersion);
        View signInButton = hasViews.a(R.id.buttonSignIn);
        // Listeners are attached only to views found in the layout. Missing ids leave the matching
        // field null.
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
                public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                    LoginFragment.this.onTermOfUseChecked(compoundButton, z);
                }
            });
        }
        // Must come last: setUpViews dereferences the fields bound above.
        setUpViews();
    }

    @Override
    public void c(Bundle bundle) {
        // The value sg0.a returns is handed back to it after super.c, so init and super.c run
        // between the two calls.
        sg0 previousNotifier = sg0.a(this.onViewChangedNotifier);
        init(bundle);
        super.c(bundle);
        sg0.a(previousNotifier);
    }

    @Override
    public void w0() {
        super.w0();
        // Clearing these lets a later call to a(int) return null. Setting viewDestroyed makes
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
