package app.rxerror;

import k.b.h0.i_2;

public final class ErrorLoggingMapper implements i_2 {

    public final String message;

    public ErrorLoggingMapper(String message) {
        this.message = message;
    }

    // Logs the error and maps it to the message
    @Override
    public final Object apply(Object e) {
        String message = this.message;
        // The argument must be a Throwable, or the cast throws ClassCastException.
        ErrorLogger.log(message, (Throwable) e);
        return message;
    }
}
