/*
 * Loads /resources.properties from the classpath into one shared Properties object and answers
 * lookups by key.
 */
package org.syveria.util;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class ResourcesManager {
 private Properties props = null;
 private static ResourcesManager manager;
 
 protected ResourcesManager() {
  props = new Properties();
  URL resUrl = ResourcesManager.class.getResource("/resources.properties");
  // On failure props stays empty and lookups return null.
  try(InputStream in = resUrl.openStream()) {
   props.load(in);
  }catch(Exception e) {
	  e.printStackTrace();
  }
 }
 
 /**
  * Built on the first call and reused afterwards, so the file is read once.
  */
 public static ResourcesManager getInstance() {
  if(manager == null)
   manager = new ResourcesManager();
  
  return manager;
 }
 
 public String getProperty(String name) {
  return props.getProperty(name);
 }
}
