package org.syveria.util;

import java.io.FileInputStream;
import java.net.URL;
import java.util.Properties;

public class ResourcesManager {
 private Properties props = null;
 private static ResourcesManager manager;
 
 protected ResourcesManager() {
  props = new Properties();
  URL resUrl = ResourcesManager.class.getResource("/resources.properties");
  try {
   // getPath() keeps URL escapes, so %20 becomes a space again; on failure props stays empty and
   // lookups return null.
   props.load(new FileInputStream(resUrl.getPath().replace("%20", " ")));
  }catch(Exception e) {
	  e.printStackTrace();
  }
 }
 
 public static ResourcesManager getInstance() {
  if(manager == null)
   manager = new ResourcesManager();
  
  return manager;
 }
 
 public String getProperty(String name) {
  return props.getProperty(name);
 }
}
