/*
 * Reads a component-configuration XML stream with an Android pull parser and fills a ConfigInfo
 * with activities, components, meta-data items and disabled or unchecked names found in it.
 * Parsing is one forward pass over start tags, and each tag is matched against decoded constant
 * names. Two local variables carry state from one tag to later tags: the most recent component and
 * the most recent IntentFilter. Child tags therefore only work when they follow the tag that sets
 * the value they rely on. Any exception stops the pass, is logged, and leaves whatever was
 * collected so far in the returned config.
 */
package com.vivo.unionsdk.check;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Xml;

import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.IOException;
import java.io.InputStream;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses a component configuration XML stream into a {@link ConfigInfo}.
 */
public class ManifestParser {

  /**
   * Returns null only for a null stream; otherwise returns a ConfigInfo, which may be empty or
   * partly filled if parsing fails, and always closes the stream.
   */
  public static ConfigInfo parse(Context context, InputStream stream) {
    if (stream == null) {
      return null;
    }
    ConfigInfo config = new ConfigInfo();
    try {
      ComponentInfo component = null;
      IntentFilter filter = null;
      XmlPullParser parser = Xml.newPullParser();
      // The input encoding passed here is a decoded constant and not a name from the stream's own
      // XML declaration.
      parser.setInput(stream, StringDecoder.decode(new byte[]{}, 150));
      int eventType = parser.getEventType();
      while (true) {
        if (eventType == XmlPullParser.END_DOCUMENT) {
          break;
        }
        // The name is null for events that are not tags, which is harmless here because every
        // comparison calls equals on the constant rather than on tagName.
        String tagName = parser.getName();
        String activityName;
        String metaValue;
        ActivityRecord activity;
        String value;
        switch (eventType) {
          default:
            break;
          case XmlPullParser.START_TAG:
            if (StringDecoder.decode(new byte[]{}, 79).equals(tagName)) {
              activityName = parser.getAttributeValue(null, StringDecryptor.decrypt(new byte[]{}, 94));
              if (!TextUtils.isEmpty(activityName)) {
                // Every occurrence of a decoded token in the name is replaced with the running
                // app's package name, so the XML can refer to the app without knowing its package.
                activityName = activityName.replace(StringDecoder.decode(new byte[]{}, 54), context.getPackageName());
              }
              activity = new ActivityRecord(activityName);
              component = activity;
              // The activity is stored as disabled only when Helpers.stringToBoolean returns false
              // for this attribute, with true passed as its second argument; disabled activities
              // get no theme lookup.
              if (!Helpers.stringToBoolean(parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 1)), true)) {
                config.addDisabledActivity(activity);
              } else {
                config.addActivity(activity);
                String themeStr = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 96));
                String themeName;
                int themeId;
                // The theme resource is looked up by the part after the last separator.
                if (!TextUtils.isEmpty(themeStr) && !TextUtils.isEmpty(themeName = themeStr.substring(themeStr.lastIndexOf(StringDecoder.decode(new byte[]{}, 91)) + 1, themeStr.length()))) {
                  // getIdentifier returns 0 when no matching resource exists, which is the same
                  // value used for a missing theme.
                  themeId = context.getResources().getIdentifier(themeName, StringDecoder.decode(new byte[]{}, 118), StringDecryptor.decrypt(new byte[]{}, 36));
                } else {
                  themeId = 0;
                }
                activity.setTheme(themeId);
              }
            } else if (StringDecoder.decode(new byte[]{}, 143).equals(tagName)) {
              value = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 249));
              activity = new ActivityRecord(value);
              component = activity;
              if (!Helpers.stringToBoolean(parser
                  .getAttributeValue(null, StringDecoder.decode(new byte[]{}, 127)), true)) {
                config.addUncheckedActivity(activity);
              }
            } else if (StringDecoder.decode(new byte[]{}, 185).equals(tagName)) {
              value = parser.getAttributeValue(null, StringDecryptor.decrypt(new byte[]{}, 44));
              component = new ComponentInfo(value);
              if (!Helpers.stringToBoolean(parser
                  .getAttributeValue(null, StringDecryptor.decrypt(new byte[]{}, 13)), true)) {
                config.addDisabledComponent(component);
              }
            } else if (StringDecryptor.decrypt(new byte[]{}, 175).equals(tagName)) {
              // Casts the most recent component, so this tag must follow an activity tag; after a
              // component or meta-data tag the cast throws and the catch ends parsing.
              filter = new IntentFilter();
              ((ActivityRecord) component).addIntentFilter(filter);
            } else if (StringDecryptor.decrypt(new byte[]{}, 239).equals(tagName)) {
              value = parser
                  .getAttributeValue(null, StringDecryptor.decrypt(new byte[]{}, 216));
              // Adds to the latest filter; an action before any filter tag finds filter null,
              // which also ends parsing through the catch.
              filter.addAction(value);
            } else if (StringDecoder.decode(new byte[]{}, 159).equals(tagName)) {
              value = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 128));
              filter.addCategory(value);
            } else if (StringDecryptor.decrypt(new byte[]{}, 34).equals(tagName)) {
              value = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 195));
              if (!TextUtils.isEmpty(value)) {
                String replaceString = StringDecoder.decode(new byte[]{}, 235);
                String packageName = context.getPackageName();
                // The same package-name substitution as for activity names is applied before the
                // scheme is added, and an empty scheme is skipped.
                value = value.replace(replaceString, packageName);
                filter.addDataScheme(value);
              }
              String authority = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 96));
              if (!TextUtils.isEmpty(authority)) {
                // A null port makes the authority match any port.
                filter.addDataAuthority(authority, null);
              }
              String path = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 218));
              if (!TextUtils.isEmpty(path)) {
                // Type 0 is PatternMatcher.PATTERN_LITERAL, so the path must match exactly.
                filter.addDataPath(path, 0);
              }
            } else if (StringDecoder.decode(new byte[]{}, 112).equals(tagName)) {
              value = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 147));
              component = new ComponentInfo(value);
              config.addComponent(component);
            }
            else if (StringDecoder.decode(new byte[]{}, 30).equals(tagName)) {
              value = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 113));
              metaValue = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 122));
              // For one fixed meta-data name, the value read from the XML is replaced by a decoded
              // constant.
              if (StringDecoder.decode(new byte[]{}, 82).equals(value)) {
                metaValue = StringDecryptor.decrypt(new byte[]{}, 162);
              }
              MetaDataItem metaData = new MetaDataItem(value, metaValue);
              // Making the meta-data item the current component means a filter tag right after it
              // would fail its cast.
              component = metaData;
              config.addMetaData(metaData);
            }
            else if (StringDecoder.decode(new byte[]{}, 109).equals(tagName)) {
              if (!Helpers.stringToBoolean(parser
                  .getAttributeValue(null, StringDecryptor.decrypt(new byte[]{}, 8)), true)) {
                value = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 129));
                config.addDisabledName(value);
              }
            }
            else if (StringDecoder.decode(new byte[]{}, 126).equals(tagName)) {
              if (!Helpers.stringToBoolean(parser
                  .getAttributeValue(null, StringDecryptor.decrypt(new byte[]{}, 36)), true)) {
                value = parser
                    .getAttributeValue(null, StringDecryptor.decrypt(new byte[]{}, 254));
                config.addDisabledValue(value);
              }
            }
            else if (StringDecoder.decode(new byte[]{}, 9).equals(tagName)
                && !Helpers.stringToBoolean(parser
                .getAttributeValue(null, StringDecryptor.decrypt(new byte[]{}, 89)), true)) {
              value = parser
                  .getAttributeValue(null, StringDecryptor.decrypt(new byte[]{}, 155));
              config.addDisabledEntry(value);
            }
            break;
          case XmlPullParser.END_TAG:
            break;
        }
        // next() advances to the following event; the loop exits only on END_DOCUMENT or an
        // exception.
        eventType = parser.next();
        continue;
      }
    } catch (Exception e) {
      // Any parse, cast or null failure is logged here instead of being thrown, so the caller gets
      // the partial config.
      LOG.d(StringDecoder.decode(new byte[]{}, 8), StringDecryptor.decrypt(new byte[]{}, 133), e);
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException ignored) {
        }
      }
    }
    // Entries added before a failure stay in the result.
    return config;
  }
}
