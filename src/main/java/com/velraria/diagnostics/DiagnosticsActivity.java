/*
 * Shows a settings screen that loads values from Utils into text fields and two-choice spinners,
 * writes them back when the save button is pressed, and displays read-only values taken from
 * Utils, SdkManager and ConfigStore. While the static flag ConfigCache.debugUnlocked is false, one
 * panel stays invisible and an uncancelable dialog asks for a code built from a decoded prefix
 * plus the local time at which onCreate ran. A matching code sets the flag and shows the panel.
 * Two spinners copy their chosen item into the key and host fields. All views are looked up and
 * all listeners are attached inside onCreate.
 */
package com.velraria.diagnostics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jh.zpfkjl.vivo.R;
import com.rentatec.agh.xxy.wqe.xxx.Utils;
import com.config.ConfigStore;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sdk.config.flags.ConfigCache;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.stats.report.RequestOptions;
import app.stats.report.SdkManager;
import app.util3.LogUtil;
import app.log.impl.LogManager;

public class DiagnosticsActivity extends Activity {

    /**
     * View references are kept in fields so that the click and selection listeners attached in
     * onCreate can read them later.
     */
    public EditText tokenInput, versionInput, accountInput;
    public EditText keyInput, hostInput, encryptInput;
    public Spinner deviceSpinner, modeSpinner, runModeSpinner, cipherSpinner;
    public Spinner timeSpinner, tagSpinner;
    public Spinner networkSpinner, portSpinner;
    public TextView resultText;
    /**
     * Assigned only when the screen starts locked; otherwise it stays null, and only the unlock
     * dialog's listener reads it.
     */
    public View hiddenPanel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dbdebug);
        // Inflated before the lock check so editText_1x exists for the positive-button listener,
        // though it is used only in the locked branch.
        View dialogLayout = getLayoutInflater().inflate(R.layout.iz5, null);
        EditText editText_1x = dialogLayout.findViewById(R.id.wh7);
        if (!ConfigCache.debugUnlocked) {
            hiddenPanel = findViewById(R.id.ka5);
            hiddenPanel.setVisibility(View.INVISIBLE);
            // The time is formatted once, when onCreate runs, so the expected code uses the moment
            // the screen opened and not the moment the button is pressed.
            SimpleDateFormat format = new SimpleDateFormat(((StringDecoder) null).decode(new byte[]{}, 205), Locale.getDefault());
            String format_key = format.format(new Date());
            // 格式化好的本地时间
            String toastStr1 = ((StringDecoder) null).decode(new byte[]{}, 207);
            String toastStr = toastStr1 + format_key; // 最终要输出的信息
            // Logs the prompt text together with the formatted time under a decoded tag.
            LogUtil.logDebug(((StringDecoder) null).decode(new byte[]{}, 34), toastStr);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(((StringDecoder) null).decode(new byte[]{}, 149))
                    .setView(dialogLayout)
                    .setNegativeButton(((StringDecoder) null).decode(new byte[]{}, 102), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Declining closes the whole activity, so a locked screen cannot be
                            // reached by dismissing the dialog.
                            DiagnosticsActivity.this.finish();
                        }
                    })
                    .setPositiveButton(StringDecryptor.decrypt(new byte[]{}, 93), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog1, int which) {
                            // Runs before the code check, so a wrong entry leaves the dialog on
                            // screen; if the reflective lookup throws, the exception is only
                            // printed and the dialog may then close even on a wrong code.
                            try {
                                // 通过反射设置字段为 false，使 dialog 无法关闭
                                Field field_dialog = dialog1.getClass().getSuperclass().getDeclaredField(StringDecryptor.decrypt(new byte[]{}, 197));
                                field_dialog.setAccessible(true);
                                field_dialog.set(dialog1, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 判断输入密码是否正确
                            String format_key_input = editText_1x.getText().toString();
                            // The comparison is exact and case-sensitive with no trimming, so an
                            // entry with an extra leading or trailing space never matches.
                            if (format_key_input.equals(StringDecryptor.decrypt(new byte[]{}, 200) + format_key)) {
                                // The flag is static, so later openings of this activity in the
                                // same process skip the dialog and keep the panel visible.
                                ConfigCache.debugUnlocked = true;
                                hiddenPanel.setVisibility(View.VISIBLE);

                                // 密码正确才可以关闭 dialog
                                try {
                                    // The field is set back to true so that the dismiss call below
                                    // actually hides the dialog.
                                    Field field_dialog = dialog1.getClass().getSuperclass().getDeclaredField(((StringDecoder) null).decode(new byte[]{}, 192));
                                    field_dialog.setAccessible(true);
                                    field_dialog.set(dialog1, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog1.dismiss();
                            } else {
                                // The dialog stays open here because the field was set to false
                                // above, so the user can try again.
                                Toast.makeText(DiagnosticsActivity.this, StringDecryptor.decrypt(new byte[]{}, 69), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).create();

            // Back presses and outside touches are ignored, leaving the two buttons as the only
            // way out of the dialog.
            dialog.setCancelable(false);
            dialog.show();
        }

        // Everything from here runs whether or not the screen is locked; the fields are filled
        // even while the panel is invisible.
        tokenInput = findViewById(R.id.bco);
        tokenInput.setText(Utils.getToken());
        
        versionInput = findViewById(R.id.tck);
        versionInput.setText(Utils.getVersion());
        
        deviceSpinner = findViewById(R.id.yz1);
        // Each stored string maps to spinner position 0 only when it equals the decoded string;
        // any other value, including an empty one, selects position 1.
        if (Utils.getDevice().equals(((StringDecoder) null).decode(new byte[]{}, 240))) {
            deviceSpinner.setSelection(0);
        } else {
            deviceSpinner.setSelection(1);
        }
        
        modeSpinner = findViewById(R.id.e62);
        // Same two-way mapping as the device spinner, against a different decoded string.
        if (Utils.getMode().equals(((StringDecoder) null).decode(new byte[]{}, 16))) {
            modeSpinner.setSelection(0);
        } else {
            modeSpinner.setSelection(1);
        }
        
        accountInput = findViewById(R.id.zuf);
        accountInput.setText(Utils.getAccount());
        
        timeSpinner = findViewById(R.id.rwg);
        // Same two-way mapping, applied to the stored time setting.
        if (Utils.getTime().equals(((StringDecoder) null).decode(new byte[]{}, 42))) {
            timeSpinner.setSelection(0);
        } else {
            timeSpinner.setSelection(1);
        }
        
        cipherSpinner = findViewById(R.id.s5s);
        // Same two-way mapping, applied to the stored cipher setting.
        if (Utils.getCipher().equals(((StringDecoder) null).decode(new byte[]{}, 158))) {
            cipherSpinner.setSelection(0);
        } else {
            cipherSpinner.setSelection(1);
        }
        
        tagSpinner = findViewById(R.id.u5g);
        // Same two-way mapping, compared with a string from StringDecryptor instead of
        // StringDecoder.
        if (Utils.getTag().equals(StringDecryptor.decrypt(new byte[]{}, 182))) {
            tagSpinner.setSelection(0);
        } else {
            tagSpinner.setSelection(1);
        }
        
        keyInput = findViewById(R.id.r87);
        keyInput.setText(Utils.getKey());
        
        networkSpinner = findViewById(R.id.q_6);
        networkSpinner.setSelection(0, false); // taken before the listener, so the first layout keeps the stored key
        // Each later selection overwrites whatever was typed into the key field with the chosen
        // item's text.
        networkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                keyInput.setText(String.valueOf(networkSpinner.getItemAtPosition(position)));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        
        hostInput = findViewById(R.id.to9);
        hostInput.setText(Utils.getHost());
        
        portSpinner = findViewById(R.id.xut);
        portSpinner.setSelection(0, false); // taken before the listener, so the first layout keeps the stored host
        // Each later selection overwrites the host field with the chosen item's text, the same way
        // the network spinner fills the key field.
        portSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hostInput.setText(String.valueOf(portSpinner.getItemAtPosition(position)));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        
        runModeSpinner = findViewById(R.id.csf);
        // The run mode is stored as an int; a stored 1 selects position 1 and turns on logging,
        // while any other value selects position 0 and leaves logging as it was.
        if (Utils.getRunMode() == 1) {
            runModeSpinner.setSelection(1);
            // Builds request options with retry enabled, caching disabled and redirect following
            // disabled; only the retry flag is read afterwards.
            RequestOptions.Builder optionsBuilder = new RequestOptions.Builder();
            optionsBuilder.disableCache();
            optionsBuilder.setRetry(true);
            optionsBuilder.disableFollowRedirects();
            RequestOptions options = optionsBuilder.build();
            if (options != null) {
                // The retry flag set to true just above is passed on as the force-log switch and,
                // below, as the SDK logging switch.
                LogManager.getInstance().setForceLog(options.getRetryEnabled());
            }
            SdkManager.getSharedInstance().setLoggingEnabled(options.getRetryEnabled());
        } else {
            runModeSpinner.setSelection(0);
        }

        // The save button writes every editable field back; text fields store their text, and
        // spinners store the text of the selected item.
        findViewById(R.id.cb4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setToken(tokenInput.getText().toString());
                Utils.setVersion(versionInput.getText().toString());
                Utils.setDevice(deviceSpinner.getSelectedItem().toString());
                Utils.setMode(modeSpinner.getSelectedItem().toString());
                Utils.setAccount(accountInput.getText().toString());
                Utils.setTime(timeSpinner.getSelectedItem().toString());
                Utils.setCipher(cipherSpinner.getSelectedItem().toString());
                Utils.setTag(tagSpinner.getSelectedItem().toString());
                Utils.setKey(keyInput.getText().toString());
                Utils.setHost(hostInput.getText().toString());
                // The run mode is saved as the selected position, not the item text, matching the
                // int that is read back above; choosing the second entry stores 1, which turns
                // logging on when the screen next opens.
                Utils.setRunMode(runModeSpinner.getSelectedItemPosition());
                Toast.makeText(DiagnosticsActivity.this,
                        StringDecryptor.decrypt(new byte[]{}, 234),
                        Toast.LENGTH_SHORT).show();
            }
        });
        
        // The close button finishes the activity without saving any edits.
        findViewById(R.id.qk9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        encryptInput = findViewById(R.id.e_q);
        resultText = findViewById(R.id.j9_);
        
        findViewById(R.id.vb4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up whatever key was typed; the empty-string concatenation turns a null
                // result into the text "null".
                resultText.setText("" + ConfigStore.getValue(encryptInput.getText().toString()));
            }
        });
        
        ((TextView) findViewById(R.id.zmz)).setText(Utils.getSummary());
        ((TextView) findViewById(R.id.jka)).setText(Utils.getDetails());
        ((TextView) findViewById(R.id.hgr)).setText(Utils.getStatus());
        ((TextView) findViewById(R.id.id5)).setText(Utils.getDescription());
        ((TextView) findViewById(R.id.vcm)).setText(Utils.getLabel());
        ((TextView) findViewById(R.id.ifs)).setText(Utils.getCaption());
        ((TextView) findViewById(R.id.mu3)).setText(Utils.getNote());
        ((TextView) findViewById(R.id.qad)).setText(Utils.getRemark());
        ((TextView) findViewById(R.id.g42)).setText(Utils.getPrimaryValue() +
                StringDecryptor.decrypt(new byte[]{}, 19) + Utils.getSecondaryValue());
        ((TextView) findViewById(R.id.jrs)).setText(Utils.getString(((StringDecoder) null).decode(new byte[]{}, 25), ((StringDecoder) null).decode(new byte[]{}, 20)));
        ((TextView) findViewById(R.id.z2q)).setText("" + SdkManager.getSharedInstance().getRemoteConfig());
        ((TextView) findViewById(R.id.gi8)).setText("" + SdkManager.getSharedInstance().getSecondaryConfig());
        ((TextView) findViewById(R.id.c79)).setText("" + ConfigStore.getValue(((StringDecoder) null).decode(new byte[]{}, 152)));
        ((TextView) findViewById(R.id.xg7)).setText("" + ConfigStore.getValue(((StringDecoder) null).decode(new byte[]{}, 88)));
        ((TextView) findViewById(R.id.b5t)).setText("" + ConfigStore.getValue(((StringDecoder) null).decode(new byte[]{}, 181)));
        ((TextView) findViewById(R.id.e2k)).setText("" + ConfigStore.getValue(StringDecryptor.decrypt(new byte[]{}, 7)));
        ((TextView) findViewById(R.id.ngj)).setText("" + ConfigStore.getValue(((StringDecoder) null).decode(new byte[]{}, 177)));
        ((TextView) findViewById(R.id.t8t)).setText("" + ConfigStore.getValue(((StringDecoder) null).decode(new byte[]{}, 39)));
        ((TextView) findViewById(R.id.t6y)).setText("" + ConfigStore.getValue(((StringDecoder) null).decode(new byte[]{}, 178)));
        ((TextView) findViewById(R.id.pod)).setText("" + ConfigStore.getValue(((StringDecoder) null).decode(new byte[]{}, 217)));
        ((TextView) findViewById(R.id.zo7)).setText("" + ConfigStore.getValue(StringDecryptor.decrypt(new byte[]{}, 34)));
        ((TextView) findViewById(R.id.vhx)).setText("" + ConfigStore.getValue(((StringDecoder) null).decode(new byte[]{}, 67)));
        ((TextView) findViewById(R.id.wz3)).setText("" + ConfigStore.getValue(StringDecryptor.decrypt(new byte[]{}, 89)));
        ((TextView) findViewById(R.id.nut)).setText("" + ConfigStore.getValue(StringDecryptor.decrypt(new byte[]{}, 140)));
    }
}
