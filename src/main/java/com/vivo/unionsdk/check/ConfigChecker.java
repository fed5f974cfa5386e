/*
 * Checks at runtime that the installed app's configuration agrees with an expected configuration
 * bundled as an asset. doTask reads that asset into memory, has ManifestParser turn it into a
 * ConfigInfo of expected activities, components, meta-data and resource names, and loads the app's
 * actual data through PackageInfoLoader into an AppRegistry. It then runs the check methods in a
 * fixed sequence, and each one appends messages to the shared errors list. reportErrors runs last
 * from the finally block: it logs the collected messages and throws IllegalArgumentException when
 * any were recorded. Intent filters are compared part by part, ignoring the order of their
 * entries.
 */
package com.vivo.unionsdk.check;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.unionsdk.AppRegistry;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.MiitHelper;
import com.vivo.unionsdk.utils.SafetyTask;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The errors list is never cleared, so calling doTask twice on one instance would report the first
 * run's messages again.
 */
public class ConfigChecker extends SafetyTask {
    private Context context;
    /**
     * Every check appends one message per problem, usually a fixed prefix plus the offending name;
     * a non-empty list at the end makes reportErrors throw.
     */
    private ArrayList<String> errors = new ArrayList<>();

    /**
     * The application context is stored instead of the one passed in, so the checker does not keep
     * a shorter-lived context such as an activity alive.
     */
    public ConfigChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void doTask() {
        // Declared outside the try so the finally block can close the stream on every path,
        // including the early returns below.
        InputStream fileInputStream = null;
        try {
            try {
                fileInputStream = this.context.getAssets().open(StringDecoder.decode(new byte[]{}, 174));
            } catch (IOException e) {
                LOG.e(StringDecryptor.decryptString(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 162), e);
            }
            if (fileInputStream == null) {
                this.errors.add(StringDecoder.decode(new byte[]{}, 79));
                return;
            }
            // If reading fails, assetBytes stays null and the method returns after logging without
            // adding to errors.
            byte[] assetBytes = null;
            try {
                assetBytes = readStream(fileInputStream);
            } catch (IOException e) {
                LOG.e(StringDecoder.decode(new byte[]{}, 35), StringDecryptor.decryptString(new byte[]{}, 197), e);
            }
            if (assetBytes == null) {
                LOG.e(StringDecryptor.decryptString(new byte[]{}, 48), StringDecoder.decode(new byte[]{}, 253));
                return;
            }
            // The asset is fully buffered, so the parser reads from memory rather than from the
            // asset stream.
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(assetBytes);
            ConfigInfo configInfo = ManifestParser.parse(this.context, byteArrayInputStream);
            if (configInfo == null) {
                this.errors.add(StringDecoder.decode(new byte[]{}, 246));
                return;
            }
            // The registry describes what the running package actually declares, which every check
            // below compares against.
            AppRegistry appRegistry = PackageInfoLoader.loadPackageInfo(this.context);
            if (appRegistry == null) {
                this.errors.add(StringDecoder.decode(new byte[]{}, 140));
                return;
            }
            // The checks do not depend on each other and only append to errors, so one failing
            // check does not stop the rest.
            checkComponents(configInfo, appRegistry);
            checkExcludedItems(configInfo, appRegistry);
            checkForbiddenComponents(configInfo, appRegistry);
            checkRequiredItems(configInfo, appRegistry);
            checkMetaData(configInfo, appRegistry);
            checkOutwardConfig();
            checkResources(configInfo);
        } finally {
            FileUtils.closeQuietly(fileInputStream);
            reportErrors();
        }
    }

    /**
     * Runs only when MiitHelper.isOutward() is true. It reads a second asset and walks three
     * nested JSON strings; the check passes only when the innermost value is non-empty and differs
     * from one fixed string. A missing or empty level, or an equal value, falls through to the
     * recorded error.
     */
    private void checkOutwardConfig() {
        if (!MiitHelper.isOutward()) {
            return;
        }
        InputStream configStream = null;
        try {
            configStream = this.context.getAssets().open(StringDecryptor.decryptString(new byte[]{}, 207));
            if (configStream == null) {
                this.errors.add(StringDecoder.decode(new byte[]{}, 60));
                return;
            }
            // Lines are joined without separators, which leaves the JSON text parseable because
            // line breaks between tokens are only whitespace.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(configStream));
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            // Walks three nested JSON levels down to the configured value
            String outerJson = JsonParser.getString(new JSONObject(sb.toString()), StringDecoder.decode(new byte[]{}, 141));
            // Each level holds its own JSON text as a string value, so it is parsed again before
            // the next lookup.
            if (!TextUtils.isEmpty(outerJson)) {
                String innerJson = JsonParser.getString(new JSONObject(outerJson), StringDecryptor.decryptString(new byte[]{}, 82));
                if (!TextUtils.isEmpty(innerJson)) {
                    String configValue = JsonParser.getString(new JSONObject(innerJson), StringDecoder.decode(new byte[]{}, 80));
                    // This return is the only way out of the try that skips the error below.
                    if (!TextUtils.isEmpty(configValue)
                            && !configValue.equals(StringDecryptor.decryptString(new byte[]{}, 3))) {
                        return;
                    }
                }
            }
            // Reached when any level is missing or empty, or the final value equals the fixed
            // string.
            this.errors.add(StringDecoder.decode(new byte[]{}, 169));
        } catch (IOException e) {
            LOG.e(StringDecoder.decode(new byte[]{}, 164), StringDecoder.decode(new byte[]{}, 49), e);
            // A null stream means the open itself threw; a failure while reading leaves the stream
            // set, so that case is only logged.
            if (configStream == null) {
                this.errors.add(StringDecoder.decode(new byte[]{}, 107));
            }
        } catch (JSONException e) {
            // Malformed JSON at any level is logged but adds nothing to errors, so it does not
            // fail the run.
            LOG.e(StringDecoder.decode(new byte[]{}, 142), StringDecryptor.decryptString(new byte[]{}, 42), e);
        } finally {
            // Closed here so the stream is released on the early returns and on both exception
            // paths.
            if (configStream != null) {
                try {
                    configStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Each configured name is looked up in the app's own package under one of three resource
     * types. getIdentifier returns 0 when nothing is found, so a positive id means the resource
     * exists, and that presence is what gets recorded: a layout name that resolves to 0x7f0b0001
     * adds the layout prefix plus that name.
     */
    private void checkResources(ConfigInfo configInfo) {
        ArrayList<String> layoutNames = configInfo.getLayoutNames();
        ArrayList<String> drawableNames = configInfo.getDrawableNames();
        ArrayList<String> stringNames = configInfo.getStringNames();
        for (String name : layoutNames) {
            Resources resources = this.context.getResources();
            String packageName = this.context.getPackageName();
            if (resources.getIdentifier(name, StringDecoder.decode(new byte[]{}, 243), packageName) > 0) {
                this.errors.add(StringDecoder.decode(new byte[]{}, 127) + name);
            }
        }
        for (String name : drawableNames) {
            Resources resources = this.context.getResources();
            String packageName = this.context.getPackageName();
            if (resources.getIdentifier(name, StringDecoder.decode(new byte[]{}, 253), packageName) > 0) {
                this.errors.add(StringDecryptor.decryptString(new byte[]{}, 133) + name);
            }
        }
        for (String name : stringNames) {
            Resources resources = this.context.getResources();
            String packageName = this.context.getPackageName();
            if (resources.getIdentifier(name, StringDecoder.decode(new byte[]{}, 178), packageName) > 0) {
                this.errors.add(StringDecryptor.decryptString(new byte[]{}, 181) + name);
            }
        }
    }

    /**
     * Every expected activity must be registered, have the same theme and carry matching intent
     * filters; every excluded activity must be absent from the same registered map.
     */
    private void checkComponents(ConfigInfo configInfo, AppRegistry appRegistry) {
        ArrayList activities = configInfo.getActivities();
        ArrayList excludedActivities = configInfo.getExcludedActivities();
        Map registeredActivities = appRegistry.getRegisteredActivities();
        Iterator it = activities.iterator();
        while (it.hasNext()) {
            ActivityRecord activityRecord = (ActivityRecord) it.next();
            String name = activityRecord.getName();
            ActivityRecord registeredRecord = (ActivityRecord) registeredActivities.get(name);
            // An unregistered activity gets one message and no theme or filter comparison.
            if (registeredRecord == null) {
                this.errors.add(StringDecryptor.decryptString(new byte[]{}, 101) + name);
            } else if (activityRecord.getTheme() != registeredRecord.getTheme()) {
                this.errors.add(StringDecryptor.decryptString(new byte[]{}, 245) + name);
            } else {
                compareFilterLists(activityRecord.getIntentFilters(), registeredRecord.getIntentFilters(), name);
            }
        }
        // The iterator is reused for the excluded list; any of these names found in the registered
        // map is an error.
        it = excludedActivities.iterator();
        while (it.hasNext()) {
            String excludedName = ((ActivityRecord) it.next()).getName();
            if (((ActivityRecord) registeredActivities.get(excludedName)) != null) {
                this.errors.add(StringDecoder.decode(new byte[]{}, 8) + excludedName);
            }
        }
    }

    /**
     * Configured excluded components must not appear in the registry's excluded-component map;
     * each one found adds an error.
     */
    private void checkExcludedItems(ConfigInfo configInfo, AppRegistry appRegistry) {
        Map excludedComponentMap = appRegistry.getExcludedComponentMap();
        Iterator it = configInfo.getExcludedComponents().iterator();
        while (it.hasNext()) {
            String name = ((ComponentInfo) it.next()).getName();
            if (((ComponentInfo) excludedComponentMap.get(name)) != null) {
                this.errors.add(StringDecoder.decode(new byte[]{}, 19) + name);
            }
        }
    }

    /**
     * Forbidden activities are looked up in the registry's activity map, which is distinct from
     * the registered-activity map used in checkComponents.
     */
    private void checkForbiddenComponents(ConfigInfo configInfo, AppRegistry appRegistry) {
        Map activityMap = appRegistry.getActivityMap();
        Iterator it = configInfo.getForbiddenActivities().iterator();
        while (it.hasNext()) {
            String name = ((ActivityRecord) it.next()).getName();
            if (((ActivityRecord) activityMap.get(name)) != null) {
                this.errors.add(StringDecoder.decode(new byte[]{}, 114) + name);
            }
        }
    }

    /**
     * The reverse of the checks above: here a required component missing from the component map is
     * the error.
     */
    private void checkRequiredItems(ConfigInfo configInfo, AppRegistry appRegistry) {
        Map componentMap = appRegistry.getComponentMap();
        Iterator it = configInfo.getRequiredComponents().iterator();
        while (it.hasNext()) {
            ComponentInfo componentInfo = (ComponentInfo) it.next();
            String name = componentInfo.getName();
            if (((ComponentInfo) componentMap.get(name)) == null) {
                this.errors.add(StringDecoder.decode(new byte[]{}, 145) + name);
            }
        }
    }

    /**
     * An empty expected list skips everything. For each key the actual value must be non-empty; an
     * empty expected value accepts any non-empty actual value. With expected "1", an actual "2" is
     * a mismatch; with expected "", actual "2" passes.
     */
    private void checkMetaData(ConfigInfo configInfo, AppRegistry appRegistry) {
        ArrayList metaDataItems = configInfo.getMetaDataItems();
        Bundle metaData = appRegistry.getMetaData();
        if (!metaDataItems.isEmpty()) {
            if (metaData != null) {
                Iterator it = metaDataItems.iterator();
                while (it.hasNext()) {
                    MetaDataItem metaDataItem = (MetaDataItem) it.next();
                    String key = metaDataItem.getKey();
                    String value = metaDataItem.getValue();
                    String actualValue = metaData.getString(key);
                    if (TextUtils.isEmpty(actualValue)) {
                        this.errors.add(StringDecoder.decode(new byte[]{}, 61) + key);
                    } else if (!(TextUtils.isEmpty(value) || value.equals(actualValue))) {
                        this.errors.add(StringDecoder.decode(new byte[]{}, 2) + key);
                    }
                }
                // Stops here so the missing-bundle loop below runs only when the app has no
                // meta-data at all.
                return;
            }
            // With no meta-data bundle, every expected key is reported with a separate message,
            // without comparing values.
            Iterator it2 = metaDataItems.iterator();
            while (it2.hasNext()) {
                this.errors.add(StringDecoder.decode(new byte[]{}, 183) + ((MetaDataItem) it2.next()).getKey());
            }
        }
    }

    /**
     * Joins the messages with a separator appended after each one, always logs the result, and
     * throws with the joined text when any error was collected.
     */
    private void reportErrors() {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator it = this.errors.iterator();
        while (it.hasNext()) {
            stringBuilder.append(((String) it.next()) + StringDecryptor.decryptString(new byte[]{}, 20));
        }
        // The builder is empty only when no messages were added, so a fixed text replaces it in
        // the log.
        if (TextUtils.isEmpty(stringBuilder.toString())) {
            stringBuilder.append(StringDecoder.decode(new byte[]{}, 76));
        }
        String message = StringDecryptor.decryptString(new byte[]{}, 146) + stringBuilder.toString() + StringDecoder.decode(new byte[]{}, 243);
        LOG.i(StringDecryptor.decryptString(new byte[]{}, 9), message);
        // Tested on the list rather than the builder, so the fixed text above never causes a throw
        // on its own.
        if (!this.errors.isEmpty()) {
            throw new IllegalArgumentException(StringDecryptor.decryptString(new byte[]{}, 39) + stringBuilder.toString() + StringDecoder.decode(new byte[]{}, 252));
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1; it does not close the stream,
     * which the caller does in its finally block.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                return byteArrayOutputStream.toByteArray();
            }
            byteArrayOutputStream.write(buffer, 0, read);
        }
    }

    /**
     * Each expected filter is checked against every actual filter. An actual filter that matches
     * any expected one leaves unmatchedActual, and an expected filter that matched at least one
     * leaves unmatchedExpected; anything left over in either list yields one error for the
     * activity. Expected [A, B] against actual [A'] matching A leaves B, so an error is added.
     */
    private void compareFilterLists(ArrayList<IntentFilter> expectedFilters, ArrayList<IntentFilter> actualFilters, String activityName) {
        ArrayList unmatchedActual = new ArrayList();
        ArrayList unmatchedExpected = new ArrayList();
        int size = expectedFilters.size();
        int actualSize = actualFilters.size();
        // With one side empty, everything on the other side stays unmatched, so only two empty
        // lists produce no error.
        if (size == 0) {
            unmatchedActual.addAll(actualFilters);
        } else if (actualSize == 0) {
            unmatchedExpected.addAll(expectedFilters);
        } else {
            unmatchedExpected.addAll(expectedFilters);
            unmatchedActual.addAll(actualFilters);
            // The inner loop does not stop at the first match, so one expected filter can clear
            // several equal actual filters.
            for (int i = 0; i < size; i++) {
                IntentFilter intentFilter = expectedFilters.get(i);
                boolean matched = false;
                for (int i2 = 0; i2 < actualSize; i2++) {
                    IntentFilter actualFilter = actualFilters.get(i2);
                    if (filtersMatch(intentFilter, actualFilter)) {
                        matched = true;
                        unmatchedActual.remove(actualFilter);
                    }
                }
                if (matched) {
                    unmatchedExpected.remove(intentFilter);
                }
            }
        }
        if (unmatchedActual.size() > 0 || unmatchedExpected.size() > 0) {
            this.errors.add(StringDecoder.decode(new byte[]{}, 232) + activityName);
        }
    }

    /**
     * All five parts, 0 through 4, must match; the first mismatch ends the comparison.
     */
    private boolean filtersMatch(IntentFilter intentFilter, IntentFilter otherFilter) {
        for (int i = 0; i <= 4; i++) {
            if (!filterPartMatches(intentFilter, otherFilter, i)) {
                return false;
            }
        }
        return true;
    }

    // part: 0 actions, 1 categories, 2 data schemes, 3 data authorities, 4 data paths
    private boolean filterPartMatches(IntentFilter intentFilter, IntentFilter otherFilter, int part) {
        // Counts are compared first, then each value of the first filter must equal some value of
        // the other, so order is ignored: actions [a, b] and [b, a] match.
        int count;
        int otherCount;
        if (part == 0) {
            count = intentFilter.countActions();
            otherCount = otherFilter.countActions();
        } else if (part == 1) {
            count = intentFilter.countCategories();
            otherCount = otherFilter.countCategories();
        } else if (part == 2) {
            count = intentFilter.countDataSchemes();
            otherCount = otherFilter.countDataSchemes();
        } else if (part == 3) {
            count = intentFilter.countDataAuthorities();
            otherCount = otherFilter.countDataAuthorities();
        } else if (part == 4) {
            count = intentFilter.countDataPaths();
            otherCount = otherFilter.countDataPaths();
        } else {
            count = 0;
            otherCount = 0;
        }
        // Different counts end the comparison before any value is read.
        if (count != otherCount) {
            return false;
        }
        for (int i2 = 0; i2 < count; i2++) {
            boolean found = false;
            for (int i3 = 0; i3 < otherCount; i3++) {
                String value = null;
                String otherValue;
                if (part == 0) {
                    value = intentFilter.getAction(i2);
                    otherValue = otherFilter.getAction(i3);
                } else if (part == 1) {
                    value = intentFilter.getCategory(i2);
                    otherValue = otherFilter.getCategory(i3);
                } else if (part == 2) {
                    value = intentFilter.getDataScheme(i2);
                    otherValue = otherFilter.getDataScheme(i3);
                } else if (part == 3) {
                    // Authorities are compared by host only, and data paths by path string only,
                    // so ports and pattern types do not affect the result.
                    value = intentFilter.getDataAuthority(i2).getHost();
                    otherValue = otherFilter.getDataAuthority(i3).getHost();
                } else if (part == 4) {
                    value = intentFilter.getDataPath(i2).getPath();
                    otherValue = otherFilter.getDataPath(i3).getPath();
                } else {
                    otherValue = null;
                }
                if (value.equals(otherValue)) {
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
