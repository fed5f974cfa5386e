/*
 * A dex class loader that sends class names with one fixed prefix straight to a fallback loader.
 * Other names are tried on its own dex path first and fall back when that lookup throws.
 */
package com.vivo.unionsdk.client2;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import dalvik.system.DexClassLoader;

import app.crypto.StringDecoder;

public class PluginClassLoader extends DexClassLoader {
   private ClassLoader fallbackLoader;

   @Override
   public Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
      // Prefix routing applies only once setFallbackLoader has supplied a loader; with none set,
      // every name goes through super first.
      if (null != this.fallbackLoader && !TextUtils.isEmpty(name) && name.startsWith(StringDecoder.decode(new byte[]{}, 97))) {
         return this.fallbackLoader.loadClass(name);
      } else {
         try {
            return super.loadClass(name, resolve);
         } catch (Throwable e) {
            String message = StringDecoder.decode(new byte[]{}, 128) + name;
            LOG.d(StringDecoder.decode(new byte[]{}, 184), message);
            return this.fallbackLoader.loadClass(name);
         }
      }
   }

   public void setFallbackLoader(ClassLoader loader) {
      this.fallbackLoader = loader;
   }

   public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
      super(dexPath, optimizedDirectory, librarySearchPath, parent);
   }
}
