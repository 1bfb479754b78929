/*
 * Checked exception that carries, besides the developer-facing message, a separate userMessage
 * that getUserMessage returns for display.
 */
package com.drarara.cmskit.exception;

public class YcException extends Exception {

  private String userMessage;

  public YcException(String userMessage) {
    super(userMessage);
    this.userMessage = userMessage;
  }

  /**
   * Only the cause is set here, so getUserMessage returns null.
   */
  public YcException(Throwable cause) {
    super(cause);
  }

  public YcException(String message,
                        String userMessage) {
    super(message);
    this.userMessage = userMessage;
  }

  public YcException(String message,
                        Throwable cause) {
    super(message, cause);
    // The one message serves as both the exception message and the userMessage.
    this.userMessage = message;
  }

  public YcException(String message,
                        Throwable cause,
                        String userMessage) {
    super(message, cause);
    this.userMessage = userMessage;
  }

  public String getUserMessage() {
    return userMessage;
  }
}
