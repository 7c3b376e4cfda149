/*
 * Sends URL-encoded form parameters to an HTTP endpoint and returns the reply. The URLConnection
 * methods encode the map the same way: PostString posts it as the body and returns text,
 * PostQueryString appends it to the URL, and Post hands the reply to copyInputStream to get an
 * in-memory stream. postSockect writes its own HTTP/1.0 request over a socket. Errors are logged
 * and never thrown; callers get an empty or partial string, or null.
 */
package org.syveria.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;

import org.syveria.dar.managers.LogManager;

public class PostRequest {

	/**
	 * Each key and value is URL-encoded as UTF-8 and pairs are joined with '&', so {a="x y",
	 * b="1"} gives a=x+y&b=1, in whatever order the Hashtable's keys iterate. setDoOutput(true)
	 * makes the HTTP request a POST with that string as body. readLine strips line breaks, so
	 * reply lines are joined with none between them.
	 */
	public static String PostString(String URL1,Hashtable<String,String> Parameters)
	{
    	    		
    	String Result  = new String();
		try
		{
	    		String data = new String();		
				// An empty map leaves data empty and an empty body is posted; the first pair is
				// written without '&' so no separator leads.
				if(Parameters.size()>0)
				{
	    			Iterator<String> it =  Parameters.keySet().iterator();
	    			String field = it.next();
			    	data = URLEncoder.encode(field, "UTF-8") + "=" +
			    			URLEncoder.encode(Parameters.get(field), "UTF-8");
			    	
	    			while(it.hasNext())	
				    	{				    			
				    			field = it.next();
				    			data+="&"+URLEncoder.encode(field, "UTF-8") + "=" +
				    					  URLEncoder.encode(Parameters.get(field), "UTF-8");
				    	}
				}
		    	URL url = new URL(URL1);
		    	URLConnection conn = url.openConnection();
		    	conn.setDoOutput(true);
		    	OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
		    	wr.write(data);
		    	// Closing flushes the body; getInputStream then waits for the reply.
		    	wr.close();
		    	
		        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(),"utf-8"));
		        String line;
		        while ((line = rd.readLine()) != null) {
		            Result+=line;
		        }
		       
		        rd.close();		        		    	
    	}catch(Exception e)
    	{
    		LogManager.error("PostString has error " + " " + e.getMessage());
			System.out.println(" PostString has error : " + e.getMessage());			
    	}
    	return Result;
	}

	/**
	 * Same encoding as PostString but prefixed with '?', so {a="x y"} adds ?a=x+y to URL1 and an
	 * empty map leaves URL1 unchanged. The output stream is opened and closed only so doOutput
	 * sends a POST.
	 */
	public static String PostQueryString(String URL1,Hashtable<String,String> Parameters)
	{
    	    		
    	String Result  = new String();
		try
		{
	    		String data = new String();		
				if(Parameters.size()>0)
				{
	    			Iterator<String> it =  Parameters.keySet().iterator();
	    			String field = it.next();
			    	data = "?" +URLEncoder.encode(field, "UTF-8") + "=" +
			    			URLEncoder.encode(Parameters.get(field), "UTF-8");
			    	
	    			while(it.hasNext())	
				    	{				    			
				    			field = it.next();
				    			data+="&"+URLEncoder.encode(field, "UTF-8") + "=" +
				    					  URLEncoder.encode(Parameters.get(field), "UTF-8");
				    	}
				}
		    	// The encoded string, with its leading '?', is appended to the URL; the body stays empty.
		    	URL url = new URL(URL1+data);
		    	URLConnection conn = url.openConnection();
		    	conn.setDoOutput(true);
		    	OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
		    	wr.close();
		    	
		        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(),"utf-8"));
		        String line;
		        while ((line = rd.readLine()) != null) {
		            Result+=line;
		        }
		       
		        rd.close();		        		    	
    	}catch(Exception e)
    	{
    		LogManager.error("PostString has error " + " " + e.getMessage());
			System.out.println(" PostString has error : " + e.getMessage());			
    	}
    	return Result;
	}

	/**
	 * Result is set only at the end, so any failure while encoding, connecting or copying returns
	 * null.
	 */
	public static InputStream Post(String URL1,Hashtable<String,String> Parameters)
	{
    	    		
    	InputStream Result  = null;
		try
		{
	    		String data = new String();		
				if(Parameters.size()>0)
				{
	    			Iterator<String> it =  Parameters.keySet().iterator();
	    			String field = it.next();
			    	data = URLEncoder.encode(field, "UTF-8") + "=" +
			    			URLEncoder.encode(Parameters.get(field), "UTF-8");
			    	
	    			while(it.hasNext())	
				    	{				    			
				    			field = it.next();
				    			data+="&"+URLEncoder.encode(field, "UTF-8") + "=" +
				    					  URLEncoder.encode(Parameters.get(field), "UTF-8");
				    	}
				}
				LogManager.warn("Post data is prepared");
		    	URL url = new URL(URL1);
		    	URLConnection conn = url.openConnection();
		    	conn.setDoOutput(true);
		    	OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
		    	wr.write(data);
		    	wr.close();
		    	LogManager.warn("Post data wr.close();");
		    	
		        Result = copyInputStream(conn.getInputStream());
    	}catch(Exception e)
    	{
    		LogManager.error("post has error " + " " + e.getMessage());
    	}
    	return Result;
	}
	
	/**
	 * Reads to end of stream in 1024-byte chunks, closes the source via try-with-resources and
	 * returns a copy that stays readable after the connection closes; a read error gives null.
	 */
	private static InputStream copyInputStream(InputStream is) {
	    try(is) {
			ByteArrayOutputStream _copy = new ByteArrayOutputStream();

			int len = 0;
			byte[] buffer = new byte[1024];
			int total=0;
			while((len=is.read(buffer))>0){
				total+=len;
				_copy.write(buffer, 0, len);
			}
			
			LogManager.warn("Copy DS length "+ total);
			
			return new ByteArrayInputStream(_copy.toByteArray());
	    }catch(Exception e)
	    {
	    	LogManager.error("copyInputStream has error " + " " + e.getMessage());
	    }
	    return null;
	}
	/**
	 * Posts Token and FilePath to port 80 and returns every byte the server sends, status line and
	 * headers included, since nothing is parsed; finally closes the socket on both paths.
	 */
	public static InputStream postSockect(String hostname,String path,String pass,String filePath)
	{
		Socket socket = null;
		try
		{
			
				String data =URLEncoder.encode("Token", "UTF-8") + "=" + URLEncoder.encode(pass, "UTF-8");
				data+= "&" + URLEncoder.encode("FilePath", "UTF-8") + "=" + URLEncoder.encode(filePath, "UTF-8");
				
				// hostname must be a bare host name, since port 80 is fixed.
				int port = 80;

				InetAddress addr = InetAddress.getByName(hostname);
				socket = new Socket(addr, port);
				// Zero means reads block without limit.
				socket.setSoTimeout(0);
				
				LogManager.error("setSoTimeout0");
				
				BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF8"));

				// Raw HTTP/1.0 request written directly to the socket
				wr.write("POST "+path+" HTTP/1.0\r\n");
				// Character count equals byte count because URLEncoder output is ASCII.
				wr.write("Content-Length: "+data.length()+"\r\n");
				wr.write("Content-Type: application/x-www-form-urlencoded\r\n");
				wr.write("\r\n");

				wr.write(data);
				wr.flush();
				
				LogManager.error("post sent");
				
				ByteArrayOutputStream _copy = new ByteArrayOutputStream();

				int len = 0;
				byte[] buffer = new byte[1024];
				// Under HTTP/1.0 the server ends the reply by closing, so read returns -1 and the
				// loop stops.
				while((len=socket.getInputStream().read(buffer))>0){
					_copy.write(buffer, 0, len);
				}

				LogManager.error("post copied");
				
				wr.close();
				
				return new ByteArrayInputStream(_copy.toByteArray());
		}
		catch(Exception e)
		{
			LogManager.error("post exp"+ e.getMessage());
			return null;
		}
		finally
		{
			try
			{
				if(socket != null)
					socket.close();
			}
			catch(Exception e)
			{
			}
		}
	}

}
