package com.jalverix.amharic.english.keyboard.typing;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.annotation.Priority;

import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.util.TempDirectory;

/**
 * Robolectric's native graphics takes the first "fonts/" folder on the class path as the system
 * fonts. The app's own package "fonts" (target/classes/fonts/FontItem.class) comes before the jar
 * that ships them, so no font family loads and every NATIVE graphics test fails in its set-up
 * ("Cannot read field mStyle because family is null"). This loader (found through
 * META-INF/services; it outranks the default one) hands the native runtime the fonts of that jar.
 */
@Priority(0)
public class FontsFirstNativeRuntimeLoader extends DefaultNativeRuntimeLoader {

    @Override
    protected void maybeCopyExtraResources(TempDirectory dir) {
        try {
            Enumeration<URL> found = FontsFirstNativeRuntimeLoader.class.getClassLoader().getResources("fonts/");
            while (found.hasMoreElements()) {
                URL url = found.nextElement();
                if (!"jar".equals(url.getProtocol())) {
                    continue;
                }
                File jarPath = new File(((JarURLConnection) url.openConnection()).getJarFileURL().toURI());
                Path out = dir.create("jar-fonts");
                try (JarFile jar = new JarFile(jarPath)) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry e = entries.nextElement();
                        if (e.isDirectory() || !e.getName().startsWith("fonts/")) {
                            continue;
                        }
                        try (InputStream in = jar.getInputStream(e)) {
                            Files.copy(in, out.resolve(e.getName().substring("fonts/".length())));
                        }
                    }
                }
                System.setProperty("robolectric.nativeruntime.fontdir", out.toAbsolutePath() + File.separator);
                return;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
