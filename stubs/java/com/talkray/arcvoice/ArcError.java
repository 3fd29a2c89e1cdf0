/* Stand-in for the voice service SDK's error codes (com.talkray.arcvoice.ArcError): the errors the
   stand-in ArcVoice really meets. */
package com.talkray.arcvoice;

public enum ArcError {
    /** The service refused the app's registration, or could not be reached for it. */
    REGISTRATION_FAILED,
    /** The service refused an upload because this client has not registered. */
    NOT_REGISTERED,
    /** The local audio file to upload does not exist. */
    FILE_NOT_FOUND,
    /** The service holds no file at the URL. */
    URL_NOT_FOUND,
    /** Any other failure talking to the service or writing the file. */
    NETWORK_ERROR
}
