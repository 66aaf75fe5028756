/*
 * Shows the settings screen: it applies the dark settings theme before super.onCreate, then fills
 * the whole content area with a preference fragment inflated from preferences.xml. The fragment
 * shows the installed version name as a summary and sends taps on the license, rate and feedback
 * entries to the matching PermissionUtil helpers. The toolbar's up arrow behaves like the back
 * button.
 */
package com.draritro.ringtonemakerpro.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.draritro.ringtonemakerpro.R;
import com.draritro.ringtonemakerpro.mainApp;

import ui.BaseActivity;
import util.PermissionUtil;

/**
 * Activity which displays a set of settings to the user, corresponding to the
 * user preference hierarchy defined in the preferences.xml file.
 */
public class SettingsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        if (mainApp.prefs.getBoolean("key_dark_theme", true)) {
            setTheme(R.style.AppThemeSettingsDark);
        }
        super.onCreate(bundle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SettingsFragment settingsFragment = new SettingsFragment();
        // PreferenceFragment is a framework fragment, so the framework fragment manager is used
        // here rather than the support one.
        getFragmentManager().beginTransaction().replace(android.R.id.content, settingsFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // super.onOptionsItemSelected still runs afterwards, whatever the item.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            findPreference(getString(R.string.key_send_feedback)).setOnPreferenceClickListener(this);
            // If the package lookup fails, the exception is swallowed and the version entry keeps
            // whatever summary the XML gives it.
            Preference myPref = findPreference("key_version");
            try {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                myPref.setSummary("" + pInfo.versionName);

            } catch (PackageManager.NameNotFoundException e) {
            }
            findPreference(getString(R.string.key_rate_app)).setOnPreferenceClickListener(this);
            findPreference(getString(R.string.key_license)).setOnPreferenceClickListener(this);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Keys are compared ignoring case, and only the three entries given this listener in
            // onCreate can reach this method.
            if (preference.getKey().equalsIgnoreCase(getString(R.string.key_license))) {
                PermissionUtil.showLicense(getActivity());
            } else if (preference.getKey().equalsIgnoreCase(getString(R.string.key_rate_app))) {
                PermissionUtil.rateApp(getActivity());
            } else if (preference.getKey().equalsIgnoreCase(getString(R.string.key_send_feedback))) {
                PermissionUtil.sendFeedback(getActivity());
            }
            // Returns true for every entry, marking the click as handled even when no key matched.
            return true;
        }
    }
}
