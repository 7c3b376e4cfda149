/*
 * Checks that ResourcesManager reads server.url from a resources.properties file on the classpath,
 * both the file shipped with the tests and one packed in a jar. The jar case loads a separate copy
 * of the class in an isolated class loader, so that copy's static state starts empty.
 */
package org.syveria.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

public class ResourcesManagerTest {

	@Test
	public void readsShippedSettings()
	{
		ResourcesManager manager = ResourcesManager.getInstance();
		// A missing key yields null rather than an exception.
		assertEquals("http://localhost:8080/", manager.getProperty("server.url"));
		assertNull(manager.getProperty("no.such.setting"));
	}

	@Test
	public void readsSettingsFromJar() throws Exception
	{
		File jar = File.createTempFile("settings", ".jar");
		jar.deleteOnExit();
		try(JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)))
		{
			out.putNextEntry(new JarEntry("resources.properties"));
			out.write("server.url=http://jar/\n".getBytes("UTF-8"));
		}
		URL classes = ResourcesManager.class.getProtectionDomain().getCodeSource().getLocation();
		// With a null parent, this loader does not delegate to the application class loader. The
		// test relies on the jar being searched before the compiled classes, so its properties
		// file shadows the shipped one.
		try(URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL(), classes }, null))
		{
			Class<?> type = loader.loadClass(ResourcesManager.class.getName());
			// Reflection is needed because a class from this loader is a different type from the
			// ResourcesManager compiled into the test.
			Object manager = type.getMethod("getInstance").invoke(null);
			assertEquals("http://jar/", type.getMethod("getProperty", String.class).invoke(manager, "server.url"));
		}
	}
}
