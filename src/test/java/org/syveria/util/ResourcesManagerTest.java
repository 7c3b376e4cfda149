package org.syveria.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class ResourcesManagerTest {

	@Test
	public void readsShippedSettings()
	{
		ResourcesManager manager = ResourcesManager.getInstance();
		assertEquals("http://localhost:8080/", manager.getProperty("server.url"));
		assertNull(manager.getProperty("no.such.setting"));
	}
}
