/*
 * Stand-in for Google Play services' AccountPicker (play-services-base): only the chooser intent
 * that the feedback screen asks for. There is no picker screen; the account comes back in the
 * result intent's AccountManager.KEY_ACCOUNT_NAME extra, as with the real one.
 */
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class AccountPicker {
    private AccountPicker() {
    }

    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
            String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
            String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        return new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
    }
}
