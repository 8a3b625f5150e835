package com.ibm.esshmc.sfw.cda.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Stack;

public class NcFtpClient
{
  public static final String CN = "NcFtpClient";
  public static final String TRACE_MASKT = "ECDAFTPT";
  public static final String TRACE_MASKF = "ECDAFTPF";
  public static final String TRACE_MASKD = "ECDAFTPD";
	public static final String COMMAND_LS = CdaSD.SCRIPT_PATH + "mmhmccmd ncftpls";
	public static final String COMMAND_GET = CdaSD.SCRIPT_PATH + "mmhmccmd ncftpget";
	public static final String COMMAND_PUT = CdaSD.SCRIPT_PATH + "mmhmccmd ncftpput";
	public static final String HOME_DIR = "~";
	public static final String ROOT_DIR = "%2f";
	public static final String FILE_SEP = "/";
	public static final String CD_UP = "..";
	public static final int DEFAULT_PORT = 21;
	public static final int DEFAULT_TIMEOUT = 30;
	public static final int DEFAULT_RETRIES = 0;
	public static final String FTP_ADDRESS_BEGIN = "ftp://";
	
	public static final String OPTION_PIPE_OUTPUT = "-c";
	public static final String OPTION_NORESUME = "-z";
	public static final String OPTION_RETRYS = "-r";
	public static final String OPTION_TIMEOUT = "-t";
	public static final String OPTION_NOPROGRESS = "-V";
	public static final String OPTION_PORT = "-P";
	public static final String OPTION_ASCII = "-a";
	public static final String OPTION_USERNAME = "-u";
	public static final String OPTION_PASSWORD = "-p";
	public static final String OPTION_LOGIN_FILE = "-f";
	
	public static final int RC_SUCCESS = 0;
	public static final int RC_CONNECT_FAILED = 1;
	public static final int RC_CONNECT_TIMEOUT = 2;
	public static final int RC_TRANSFER_FAILED = 3;
	public static final int RC_TRANSFER_TIMEOUT = 4;
	public static final int RC_DIRECTORY_CHANGE_FAILED = 5;
	public static final int RC_DIRECTORY_CHANGE_TIMEOUT = 6;
	public static final int RC_MALFORMED_URL = 7;
	public static final int RC_USAGE_ERROR = 8;
	public static final int RC_CONFIG_FILE_ERROR = 9;
	public static final int RC_LIBRARY_INIT_FAILED = 10;
	public static final int RC_SESSION_INIT_FAILED = 11;

  public static void main(String[] args)
  {
  }

	private String username = null;
	private String password = null;
	private File loginFile = null;
	private Stack remoteDir = null;
	private String remoteHomeDir = null;
	private File localDir = null;
	private boolean isOpen = false;
	private int timeout = DEFAULT_TIMEOUT;
	private int retrys = DEFAULT_RETRIES;
	private String hostname = null;
	private int port = DEFAULT_PORT;
	private boolean binary = true;
	
	/**
	 * Create an ncftp client instance with username null, password null.
	 *
	 */
	public NcFtpClient()
	{
    final String CM = "NcFtpClient()";
    
    CdaTrace.begin(TRACE_MASKT, CN, CM, "");
		username = null;
		password = null;
		remoteDir = new Stack();
		localDir = new File(".");
		isOpen = false;
		timeout = DEFAULT_TIMEOUT;
		retrys = DEFAULT_RETRIES;
    CdaTrace.exit(TRACE_MASKT, CN, CM, "");
	}
	
	
	/**
	 * Create an ncftp client instance with the specified username, password null.
	 *
	 */
	public NcFtpClient(String username)
	{
    final String CM = "NcFtpClient(String)";
    
    CdaTrace.begin(TRACE_MASKT, CN, CM, "username:" + username);
		this.username = username;
		password = null;
		remoteDir = new Stack();
		localDir = new File(".");
		isOpen = false;
		timeout = DEFAULT_TIMEOUT;
		retrys = DEFAULT_RETRIES;
    CdaTrace.exit(TRACE_MASKT, CN, CM, "");
	}
	
	
	/**
	 * Create an ncftp client instance with the specified username and password.
	 *
	 */
	public NcFtpClient(String username, String password)
	{
    final String CM = "NcFtpClient(String, String)";
    
    CdaTrace.begin(TRACE_MASKT, CN, CM, "username:" + username + ", Password HIDDEN");
		this.username = username;
		this.password = password;
		remoteDir = new Stack();
		localDir = new File(".");
		isOpen = false;
		timeout = DEFAULT_TIMEOUT;
		retrys = DEFAULT_RETRIES;
    CdaTrace.exit(TRACE_MASKT, CN, CM, "");
	}
	

	/**
	 * Get the Hostname
	 * 
	 * @return
	 * 		Hostname used
	 */
	public String getHostname()
	{
    CdaTrace.inout(TRACE_MASKT, CN, "getHostname()", "hostname: " + hostname);
		return hostname;
	}


	/**
	 * Get the Password
	 * 
	 * @return
	 * 		Password used
	 */
	public String getPassword()
	{
    CdaTrace.inout(TRACE_MASKT, CN, "getPassword()", "Password Hidden");
		return password;
	}


	/**
	 * Get the ftp server port
	 * 
	 * @return
	 * 		ftp server port used
	 */
	public int getPort()
	{
    CdaTrace.inout(TRACE_MASKT, CN, "getPort()", "port: " + port);
		return port;
	}


	/**
	 * Get the number of retrys
	 * 
	 * @return
	 * 		retrys used
	 */
	public int getRetrys()
	{
    CdaTrace.inout(TRACE_MASKT, CN, "setRetrys()", "retrys: " + retrys);
		return retrys;
	}


	/**
	 * Get the ncftp timeout
	 * 
	 * @return
	 * 		ncftp timeout used
	 */
	public int getTimeout()
	{
    CdaTrace.inout(TRACE_MASKT, CN, "getTimeout()", "timeout: " + timeout);
		return timeout;
	}


	/**
	 * Get the username to connect with
	 * 
	 * @return
	 * 		userneme used
	 */
	public String getUsername()
	{
    CdaTrace.inout(TRACE_MASKT, CN, "getUsername()", "username: " + username);
		return username;
	}


	/**
	 * Set the Password to use. Don't use a password if you don't need one!
	 * 
	 * @param password
	 * 		Password to use
	 */
	public void setPassword(String password)
	{
    CdaTrace.inout(TRACE_MASKT, CN, "setPassword(String)", "Password Hidden");
		this.password = password;
	}


	/**
	 * Set the ftp server port
	 * 
	 * @param port
	 * 		Port to use
	 */
	public void setPort(int port)
	{
    CdaTrace.inout(TRACE_MASKT, CN, "setPort(int)", "port: " + port);
		this.port = port;
	}


	/**
	 * Set the number of retries to use.
	 * 
	 * @param retrys
	 * 		Number of retries to use
	 */
	public void setRetrys(int retrys)
	{
    CdaTrace.inout(TRACE_MASKT, CN, "setRetrys(int)", "retrys: " + retrys);
		this.retrys = retrys;
	}


	/**
	 * Set the ncftp timeout
	 * 
	 * @param timeout
	 * 		Timeout to use
	 */
	public void setTimeout(int timeout)
	{
    CdaTrace.inout(TRACE_MASKT, CN, "setTimeout(int)", "timeout: " + timeout);
		this.timeout = timeout;
	}


	/**
	 * Set the Username to use
	 * 
	 * @param username
	 * 		Username to use
	 */
	public void setUsername(String username)
	{
    CdaTrace.inout(TRACE_MASKT, CN, "setUsername(String)", "username: " + username);
		this.username = username;
	}


	/**
	 * Sets ascii mode for sending and recieving data.
	 */
	public void asci()
	{
    CdaTrace.inout(TRACE_MASKT, CN, "asci()", "binary: false");
		binary = false;
	}


	/**
	 * Sets binary mode for sending and recieving data.
	 */
	public void binary()
	{
    CdaTrace.inout(TRACE_MASKT, CN, "binary()", "binary: true");
		binary = true;
	}
	
	
	/**
	 * Changes the remote directory on the server.
	 * 
	 * @param dir
	 * 		Directory to cd to, use / to separate directories.
	 * @throws NcFtpClientException
	 */
	public void cd(String dir) throws NcFtpClientException
	{
    final String CM = "cd(String)";
    
    CdaTrace.begin(TRACE_MASKT, CN, CM, "dir: " + dir);
		Stack savedDir = (Stack) remoteDir.clone();
		if (dir.indexOf(FILE_SEP) == 0)
		{
			// Change back to root dir
			remoteDir = new Stack();
			remoteDir.push(ROOT_DIR);
		}
			
		String[] dirParts = dir.split(FILE_SEP);
		
		if (dirParts.length == 0 && dir.indexOf(FILE_SEP) != 0)
		{
      CdaTrace.exit(TRACE_MASKT, CN, CM, "Throwing Exception: Must specify a directory");
			throw new NcFtpClientException(this, "Must specify a directory.");
		}
		
		int i = 0;
		if (dirParts.length > 0 && dirParts[0].endsWith(HOME_DIR))
		{
			// Change to home dir 
			remoteDir = new Stack();
			if (remoteHomeDir != null) remoteDir.push(remoteHomeDir);
			i = 1;
		}
		for (; i < dirParts.length; i++)
		{
			if (dirParts[i].equals(CD_UP))
			{
				cdUp();
			} else
			{
				remoteDir.push(dirParts[i]);
			}
		}
		
		try
		{
			list(); // Check the new directory exists
		} catch (NcFtpClientException e)
		{
			remoteDir = savedDir;
			throw e;
		}
    CdaTrace.exit(TRACE_MASKT, CN, CM, "Pwd: " + pwd());
	}


	/**
	 * Changes the local directory
	 * 
	 * @param dir
	 * 		Directory to use
	 * @throws NcFtpClientException
	 */
	public void lcd(File dir) throws NcFtpClientException
	{
    final String CM = "lcd(File)";
    
    CdaTrace.begin(TRACE_MASKT, CN, CM, "dir: " + dir);
		// Local directory
		if (dir == null)
		{
      CdaTrace.exit(TRACE_MASKT, CN, CM, "Throwing Exception: Specified directory is null");
			throw new NcFtpClientException(this, "Specified directory is null");
		} else if (dir.isFile())
		{
      CdaTrace.exit(TRACE_MASKT, CN, CM, "Throwing Exception: Specified directory is a file");
			throw new NcFtpClientException(this, "Specified directory is a file");
		} else if (!dir.exists())
		{
      CdaTrace.exit(TRACE_MASKT, CN, CM, "Throwing Exception: Specified directory does not exist");
			throw new NcFtpClientException(this, "Specified directory does not exist");
		}
		
		localDir = dir;
    CdaTrace.exit(TRACE_MASKT, CN, CM, "");
	}
	
	
	/**
	 * Changes the remote directory, one directory up from the current one.
	 * 
	 * @throws NcFtpClientException if we are already at the home dir.
	 *
	 */
	public void cdUp() throws NcFtpClientException
	{
    final String CM = "cdUp()";
    
    CdaTrace.begin(TRACE_MASKT, CN, CM, "");
		// Remote stuff
		if (!remoteDir.isEmpty())
		{
			Object dir = remoteDir.pop();
      CdaTrace.entry(TRACE_MASKT, CN, CM, "Removing directory " + dir);
      CdaTrace.exit(TRACE_MASKT, CN, CM, "");
		} else
		{
      CdaTrace.exit(TRACE_MASKT, CN, CM, "Throwing Exception: Already in home dir");
			throw new NcFtpClientException(this, "Already in home dir");
		}

	}
	
	/**
	 * Marks the connection to the ftp server as closed.
	 *
	 */
	public void closeServer()
	{
    final String CM = "closeServer()";
    
    CdaTrace.inout(TRACE_MASKT, CN, CM, "");
		isOpen = false;
		if (loginFile != null)
			loginFile.delete();
		loginFile = null;
	}
	
	/**
	 * Writes the password to a login file that only its owner can read and returns its path, for
	 * the -f option: given with -p, the password could be read by every local user in the process list.
	 */
	private String loginFile() throws NcFtpClientException
	{
		try
		{
			if (loginFile == null)
			{
				loginFile = Files.createTempFile("ncftp", ".cfg", PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------"))).toFile();
				loginFile.deleteOnExit();
			}
			Files.write(loginFile.toPath(), ("pass " + password + "\n").getBytes());
		} catch (IOException e)
		{
			throw new NcFtpClientException(this, e);
		}
		return loginFile.getAbsolutePath();
	}
	

	/**
	 * Gets a file from the remote ftp server, creates a new process.
	 * 
	 * @param filename
	 * 		The filename to download
	 * @return
	 * 		The downloading process
	 * @throws NcFtpClientException
	 */
	public Process get(String filename) throws NcFtpClientException
	{
    final String CM = "get(String)";
    
    CdaTrace.begin(TRACE_MASKT, CN, CM, "filename: " + filename);
		// Set up the command
		String cmd = null;
		Process p = null;
		try
		{
			cmd = COMMAND_GET;
			String hiddneCmd = cmd;
			
			if ((username != null) && (!username.equals("")))
			{
				cmd += " " + OPTION_USERNAME + " " + username;
				hiddneCmd += " " + OPTION_USERNAME + " " + username;
			}
			if ((password != null) && (!password.equals("")))
			{
				cmd += " " + OPTION_LOGIN_FILE + " " + loginFile();
				hiddneCmd += " " + OPTION_LOGIN_FILE + " HIDDEN";
			}
			if (!binary)
			{
				cmd += " " + OPTION_ASCII;
				hiddneCmd += " " + OPTION_ASCII;
			}
			
			cmd += " " + OPTION_PORT + " " + port;
			hiddneCmd += " " + OPTION_PORT + " " + port;
			
			cmd += " " + OPTION_NORESUME;
			hiddneCmd += " " + OPTION_NORESUME;
			
			cmd += " " + OPTION_NOPROGRESS;
			hiddneCmd += " " + OPTION_NOPROGRESS;
			
			cmd += " " + OPTION_RETRYS + " " + retrys;
			hiddneCmd += " " + OPTION_RETRYS + " " + retrys;
			
			cmd += " " + OPTION_TIMEOUT + " " + timeout;
			hiddneCmd += " " + OPTION_TIMEOUT + " " + timeout;
			
			cmd += " " + hostname;
			hiddneCmd += " " + hostname;
			
			cmd += " " + localDir.getAbsolutePath();
			hiddneCmd += " " + localDir.getAbsolutePath();

			String remotePath = pwd();
			if (remotePath.startsWith(ROOT_DIR))
				remotePath = remotePath.substring(ROOT_DIR.length());
			cmd += " " + remotePath + filename;
			hiddneCmd += " " + remotePath + filename;
      CdaTrace.smallBanner(TRACE_MASKT, CN, CM, "Running: " + hiddneCmd);

			p = Runtime.getRuntime().exec(cmd);
		} catch (Exception e)
		{
      CdaTrace.exit(TRACE_MASKT, CN, CM, "Throwing Exception: Get Command failed");
			throw new NcFtpClientException(this, e);
		}
		
    CdaTrace.exit(TRACE_MASKT, CN, CM, "");
		return p;
	}
	

	/**
	 * Gets a listing of the files in the directory, uses long format.
	 * 
	 * @return
	 * 		Listing of the files
	 * @throws NcFtpClientException
	 * 		If the listing fails
	 */
	
	public String list() throws NcFtpClientException
	{
    final String CM = "list()";
    
    CdaTrace.begin(TRACE_MASKT, CN, CM, "");
		String result = null;
		
		try
		{
			ProcessRunner p = createListProcess();
			int rc = p.run();
			if (rc != 0)
			{
        CdaTrace.error(TRACE_MASKT, CN, CM, "Throwing Exception: List command failed");
				throw new NcFtpClientException(this, "List command failed: " + p.getError());
			} else
			{
				result = p.getInput();
			}
		} catch (NcFtpClientException e)
		{
      CdaTrace.exit(TRACE_MASKT, CN, CM, "Throwing Exception: List command failed");
      throw e;
		} catch (Exception e)
		{
      CdaTrace.exit(TRACE_MASKT, CN, CM, "Throwing Exception: List command failed");
			throw new NcFtpClientException(this, e);
		}
		
    CdaTrace.exit(TRACE_MASKT, CN, CM, "");
		return result;
	}


	/**
	 * Create a process that will list files on a remote server.
	 * 
	 * @return
	 * 		Process instance
	 */
	private ProcessRunner createListProcess() throws NcFtpClientException
	{
    final String CM = "list()";
    
    CdaTrace.begin(TRACE_MASKT, CN, CM, "");
		String cmd = COMMAND_LS + " -l ";
		String hiddenCmd = cmd;
		
		if ((username != null) && (!username.equals("")))
		{
			cmd += " " + OPTION_USERNAME + " " + username;
			hiddenCmd += " " + OPTION_USERNAME + " " + username;
		}
		if ((password != null) && (!password.equals("")))
		{
			cmd += " " + OPTION_LOGIN_FILE + " " + loginFile();
			hiddenCmd += " " + OPTION_LOGIN_FILE + " HIDDEN";
		}
		
		cmd += " " + OPTION_PORT + " " + port;
		hiddenCmd += " " + OPTION_PORT + " " + port;
		
		cmd += " " + OPTION_RETRYS + " " + retrys;
		hiddenCmd += " " + OPTION_RETRYS + " " + retrys;
		
		cmd += " " + OPTION_TIMEOUT + " " + timeout;
		hiddenCmd += " " + OPTION_TIMEOUT + " " + timeout;
		
		// Remote
		String remotePart = " " + FTP_ADDRESS_BEGIN + hostname + FILE_SEP + pwd();
		cmd += remotePart;
		hiddenCmd += remotePart;
		
    CdaTrace.smallBanner(TRACE_MASKT, CN, CM, "Running: " + hiddenCmd);
		
		ProcessRunner pr = new ProcessRunner(cmd, false);
    CdaTrace.exit(TRACE_MASKT, CN, CM, "");
		return pr;
	}
	

	/**
	 * 
	 * @param hostname
	 * 			a hostname, can be of form 'hostname' or 'hostname/dir' or finite formal url.
	 * 			the url type will be stripped out of a final url address.
	 * @return
	 * 		return code of the connection test
	 * @throws NcFtpClientException
	 * 		If the connection test cannot be run.
	 */
	
	public int openServer(String hostname) throws NcFtpClientException
	{
    final String CM = "openServer(String)";
    
    CdaTrace.begin(TRACE_MASKT, CN, CM, "hostname: " + hostname);
		int result = openServer(hostname, DEFAULT_PORT);
    CdaTrace.exit(TRACE_MASKT, CN, CM, "Result: " + result);
		return result;
	}
	

	/**
	 * 
	 * @param hostname
	 * 			a hostname, can be of form 'hostname' or 'hostname/dir' or finite formal url.
	 * 			the url type will be stripped out of a final url address.
	 * @param port
	 * 			port used.
	 * @return
	 * 		return code of the connection test
	 * @throws NcFtpClientException
	 * 		If the connection test cannot be run.
	 */
	
	public int openServer(String hostname, int port) throws NcFtpClientException
	{
    final String CM = "openServer(String, int)";
    
    CdaTrace.begin(TRACE_MASKT, CN, CM, "hostname: " + hostname + ", port: " + port);
		int result = -1;
		// Deal with a URL
		if (hostname.startsWith(FTP_ADDRESS_BEGIN))
		{
      CdaTrace.entry(TRACE_MASKD, CN, CM, "Removed protocol, new hostname: " + hostname);
			hostname = hostname.substring(FTP_ADDRESS_BEGIN.length()); 
		}
		// Trim any trailing / from the hostname
		while (hostname.endsWith(FILE_SEP))
		{
      CdaTrace.entry(TRACE_MASKD, CN, CM, "Removing / from end of hostname");
			hostname = hostname.substring(0, hostname.length() - 1);
		}
		// Check for a directory
		int location;
		if ((location = hostname.indexOf(FILE_SEP)) > 0)
		{
      CdaTrace.entry(TRACE_MASKD, CN, CM, "Found / at " + location);
			this.hostname = hostname.substring(0, location);
			remoteHomeDir = hostname.substring(location + 1);
			remoteDir = new Stack();
			remoteDir.push(remoteHomeDir);
			this.port = port;
		} else
		{
			this.hostname = hostname;
			remoteHomeDir = null;
			remoteDir = new Stack();
			this.port = port;
		}
		// A port given with the host (host:port, as in a url) is the server's port
		if ((location = this.hostname.lastIndexOf(':')) > 0)
		{
			this.port = Integer.parseInt(this.hostname.substring(location + 1));
			this.hostname = this.hostname.substring(0, location);
		}
		
    CdaTrace.entry(TRACE_MASKD, CN, CM, "Final Hostname: " + this.hostname);
    CdaTrace.entry(TRACE_MASKD, CN, CM, "Remote Home Dir: " + remoteHomeDir);
		// Test the connection
		ProcessRunner p = createListProcess();
		try
		{
			result = p.run();
		} catch (Exception e)
		{
      CdaTrace.exit(TRACE_MASKT, CN, CM, "Throwing Exception: connection test command failed");
			throw new NcFtpClientException(this, e);
		}
		
		if (result != 0)
		{
      CdaTrace.error(TRACE_MASKT, CN, CM, "List Error: " + p.getError());
      CdaTrace.error(TRACE_MASKT, CN, CM, "List Input: " + p.getInput());
			isOpen = false;
		} else
		{
			isOpen = true;
		}

    CdaTrace.exit(TRACE_MASKT, CN, CM, "Result: " + result );
		return result;
	}
	
	
	/**
	 * Gets the present remote working directory, in a form that ftp will understand.
	 * 
	 * @return
	 * 		Remote present working directory
	 */
	public String pwd()
	{
    final String CM = "pwd()";
    
    CdaTrace.begin(TRACE_MASKT, CN, CM, "");
		String dir = null;
		
		if (remoteDir != null)
		{
			Stack tmpStack = new Stack();
			dir = "";
			while (!remoteDir.empty())
			{
				String tmpDir = (String) remoteDir.pop();
				dir = tmpDir + FILE_SEP + dir;
				tmpStack.push(tmpDir);
			}
			while (!tmpStack.empty())
			{
				remoteDir.push(tmpStack.pop());
			}
		}
		
    CdaTrace.exit(TRACE_MASKT, CN, CM, "Result: " + dir);
		return dir;
	}
	
	
	/**
	 * Returns a boolean value indicating if the server is open or not.
	 * @return
	 * 		true if the server is open
	 */
	public boolean serverIsOpen()
	{
    final String CM = "serverIsOpen()";
    
    CdaTrace.inout(TRACE_MASKT, CN, CM, "Result: " + isOpen);
		return isOpen;
	}
	
	
	/**
	 * 
	 * Exception type, used when we have an exception with a NcFtpClient.
	 *
	 */
	public static class NcFtpClientException extends Exception
	{
		private final NcFtpClient client;

		public NcFtpClientException(NcFtpClient client, String message)
		{
			super(message);
			this.client = client;
		}
		public NcFtpClientException(NcFtpClient client, Exception e)
		{
			super(e);
			this.client = client;
		}
	}
}
