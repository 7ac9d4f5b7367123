/*
 * Lets the user choose between two languages, saves the choice through SettingUtil, and applies it
 * to the running app. onCreate checks the radio button that matches the saved Language. Saving
 * updates the locale in the base context's resources, pauses playback, clears the service song
 * list and the temporary song table, then returns to BasicTabHomeActivity on tab index 3.
 */
package com.talromex.mway.xjmusic.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talromex.mway.xjmusic.XJMusicApp;
import com.talromex.mway.xjmusic.database.TempSongListDao;
import com.talromex.mway.xjmusic.utils.Language;
import com.talromex.mway.xjmusic.utils.SettingUtil;
import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.talromex.mway.xjmusic.utils.UmengUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.Locale;

public class LanguageActivity extends BaseActivity {

    private RadioGroup radio_language;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;

            case R.id.button_save:
                saveAndApplyLanguage();
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_activity);

        radio_language = (RadioGroup) findViewById(R.id.radio_language);

        findViewById(R.id.title_bar_back).setOnClickListener(onClickListener);
        findViewById(R.id.button_save).setOnClickListener(onClickListener);

        Language language = SettingUtil.getLanguage(this);
        switch (language) {
        case LANGUAGE_ZH_CN:
            radio_language.check(R.id.radio_zhCn);
            break;

        case LANGUAGE_UG_CN:
            radio_language.check(R.id.radio_ugCn);
            break;

        // Any other saved value leaves no button checked. getCheckedLanguage then treats that
        // state as LANGUAGE_UG_CN.
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtils.onResume(this);
        // The font is set again on every resume, not only once in onCreate.
        applyFontForUGTextView();
    }

    private void applyFontForUGTextView() {
        RadioButton radio_ugCn = (RadioButton) findViewById(R.id.radio_ugCn);
        Typeface typeface = TypefaceUtils.getFontOfUG(this);
        radio_ugCn.setTypeface(typeface);
    }

    protected void saveAndApplyLanguage() {

        Language language = getCheckedLanguage();

        SettingUtil.setLanguage(this, language);

        Resources res = getBaseContext().getResources();
        // Copying the current configuration means only the locale differs when updateConfiguration
        // writes it back.
        Configuration config = new Configuration(res.getConfiguration());

        Locale locale = Language.getLocaleByLanguage(this, language);
        config.locale = locale;
        // This changes the resources of the base context only. Views that are already inflated
        // keep their old text until they are created again.
        res.updateConfiguration(config, res.getDisplayMetrics());

        // Stop playback and drop the temporary song list after the switch
        TempSongListDao tsld = new TempSongListDao(this);
        XJMusicApp.mServiceManager.pause();
        XJMusicApp.mServiceManager.clearSongList();
        tsld.deleteTable();

        Intent intent = new Intent(this, BasicTabHomeActivity.class);
        // Used together, CLEAR_TOP and SINGLE_TOP reuse an existing home activity in the task and
        // remove the screens above it, this one included.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("initTabIndex", 3);
        startActivity(intent);
    }

    private Language getCheckedLanguage() {
        Language language;

        switch (radio_language.getCheckedRadioButtonId()) {
        case R.id.radio_zhCn:
            language = Language.LANGUAGE_ZH_CN;
            break;

        case R.id.radio_ugCn:
        // When nothing is checked, the id is -1, which falls through to here and yields
        // LANGUAGE_UG_CN.
        default:
            language = Language.LANGUAGE_UG_CN;
            break;
        }

        return language;
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPause(this);
    }
}
