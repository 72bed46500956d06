/**
 * Writes a debug log line under the autoexec tag when run.
 */
Sys.debug("autoexec", "autoexec.java ran");
