/*
 * Runs aapt on the shipped manifest and resources to generate an R source, parses its class names
 * and hex constants into a map, builds the same map from the compiled R class by reflection, and
 * requires both to match.
 */
package com.jaldato.animatedpuzzlesrobots;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

public class RTest {
    @Test
    public void aaptMakesTheSameIdsFromTheShippedResources() throws Exception {
        File dir = Files.createTempDirectory("aapt").toFile();
        Process aapt = new ProcessBuilder("aapt", "package", "-m", "-J", dir.getPath(),
                "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res").inheritIO().start();
        // A nonzero exit means aapt failed, so the generated file would be missing or incomplete.
        assertEquals(0, aapt.waitFor());
        String made = new String(Files.readAllBytes(
                new File(dir, "com/jaldato/animatedpuzzlesrobots/R.java").toPath()), "UTF-8");
        Map<String, Integer> expected = new TreeMap<>();
        String type = null;
        // Group 1 captures a nested class name; groups 2 and 3 capture a field name and its hex
        // digits.
        Matcher m = Pattern.compile("static final class (\\w+)|int (\\w+)=0x(\\w+);").matcher(made);
        while (m.find()) {
            if (m.group(1) != null) {
                type = m.group(1);
                // Class names map to null, so a class with no fields must still appear on both
                // sides.
                expected.put(type, null);
            } else {
                // parseUnsignedInt accepts hex values above 7fffffff, which parseInt would reject.
                expected.put(type + "." + m.group(2), Integer.parseUnsignedInt(m.group(3), 16));
            }
        }
        Map<String, Integer> actual = new TreeMap<>();
        for (Class<?> c : R.class.getDeclaredClasses()) {
            actual.put(c.getSimpleName(), null);
            for (Field f : c.getDeclaredFields()) {
                // getInt with a null instance reads each field as a static int.
                actual.put(c.getSimpleName() + "." + f.getName(), f.getInt(null));
            }
        }
        // Map equality compares entries, not insertion order.
        assertEquals(expected, actual);
    }
}
