package evdevio.estat.tags.android.streaming;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import evdevio.estat.tags.android.common.EDefines;
import evdevio.estat.tags.android.common.ETag;
import evdevio.estat.tags.android.common.ETagCtrl;
import evdevio.estat.tags.android.exceptions.EBadValueException;
import evdevio.estat.tags.android.exceptions.EChecker;
import evdevio.estat.tags.android.exceptions.EInvalidTagTypeException;
import evdevio.estat.tags.android.exceptions.ENullException;
import evdevio.estat.tags.android.exceptions.ENullOrEmptyException;
import evdevio.estat.tags.android.exceptions.ESameSerialException;
import evdevio.estat.tags.android.exceptions.EUnexistingEventException;
import evdevio.estat.tags.android.exceptions.EUnexistingTagIDException;
import evdevio.estat.tags.android.exceptions.EUninitializedTagCtrlException;

/**
 * Static methods to control streaming tags: creation, serial change, instance state handling,
 * access to the tag attributes and notification of video events.
 * <p>
 * Streaming tags are of tag type 2.
 */
public class EStmTagCtrl extends ETagCtrl {

    /**
     * Change the serial of a streaming tag.
     * <p>
     * <br/>
     * This method will execute in 'asynchronous' mode.
     *
     * @param aTagID The instance ID of the tag.
     * @param aSerial The new serial of the tag.
     * 
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws ESameSerialException New tag serial is the same as the actual one.
     * @throws ENullOrEmptyException One of the parameters is null or empty.
     */
    final public static synchronized void changeSerialAsync(String aTagID, String aSerial) throws ENullOrEmptyException,
            EUninitializedTagCtrlException, EInvalidTagTypeException, EUnexistingTagIDException, ESameSerialException {
        // Type 2 marks the tag as a streaming tag. The shared controller uses it to reject tags of
        // another type and to create tags of this one.
        ETagCtrl.changeSerialAsync(aTagID, EDefines.cTypeStreaming, aSerial);
    }

    /**
     * Same as {@link #changeSerialAsync(String, String)}, but in 'synchronous' mode.
     *
     * @param aTagID The instance ID of the tag.
     * @param aSerial The new serial of the tag.
     * @return Intent returned by the tag controller.
     * 
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws ESameSerialException New tag serial is the same as the actual one.
     * @throws ENullOrEmptyException One of the parameters is null or empty.
     */
    final public static synchronized Intent changeSerialSync(String aTagID, String aSerial)
            throws ENullOrEmptyException, EUninitializedTagCtrlException, EInvalidTagTypeException,
            EUnexistingTagIDException, ESameSerialException {
        // Same checks as the asynchronous form. The result is the Intent produced by the shared
        // controller.
        return ETagCtrl.changeSerialSync(aTagID, EDefines.cTypeStreaming, aSerial);
    }

    /**
     * Create a new streaming tag in 'asynchronous' mode.
     *
     * @param aSerial Serial of the tag.
     * @return The ID of the created tag.
     * @throws ENullOrEmptyException Serial number is null or empty.
     * @throws EUninitializedTagCtrlException Controller isn't initiated yet.
     */
    final public static synchronized String createAsync(String aSerial) throws EUninitializedTagCtrlException,
            ENullOrEmptyException {
        // Type 2 makes the controller create a streaming tag for this serial.
        return ETagCtrl.createAsync(aSerial, EDefines.cTypeStreaming);
    }

    /**
     * Create a new streaming tag in 'synchronous' mode.
     *
     * @param aSerial Serial of the tag.
     * @return Intent returned by the tag controller.
     * @throws ENullOrEmptyException Serial number is null or empty.
     * @throws EUninitializedTagCtrlException Controller isn't initiated yet.
     */
    final public static synchronized Intent createSync(String aSerial) throws EUninitializedTagCtrlException,
            ENullOrEmptyException {
        // Type 2 makes the controller create a streaming tag for this serial. The Intent comes
        // from the shared controller.
        return ETagCtrl.createSync(aSerial, EDefines.cTypeStreaming);
    }

    /**
     * Base function used to retrieve the streaming tag of a reference ID.
     *
     * @param aTagID The instance ID of the tag.
     * @return The streaming tag instance.
     *
     * @throws EUnexistingTagIDException Tag ID is not registered.
     * @throws EInvalidTagTypeException Tag is not a streaming tag.
     */
    protected static EStmTag getStreamingTag(String aTagID) throws EUnexistingTagIDException, EInvalidTagTypeException {
        // The tag is looked up before its type is checked, so an unknown ID throws
        // EUnexistingTagIDException even when the type would also be wrong.
        ETag tTag = getTag(aTagID);
        EChecker.checkTagType(tTag, EDefines.cTypeStreaming);
        // The cast cannot fail because the type check above has already thrown for anything but
        // the streaming type.
        return (EStmTag) tTag;
    }

    /**
     * Retrieve the attribute "Level 1" from a tag. This doesn't result in any I/O to the collector,
     * it requests the value to the client-handled tag object directly.
     *
     * @param aTagID The instance ID of the tag.
     * @return Level 1 tagged to this tag.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized String getLevel1(String aTagID) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException {
        // Every accessor follows the same order: init, then tag ID, then lookup and type. Callers
        // therefore get the first failing check in that order.
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        return getStreamingTag(aTagID).getLevel1();
    }

    /**
     * Retrieve the attribute "Level 2" from a tag. This doesn't result in any I/O to the collector,
     * it requests the value to the client-handled tag object directly.
     *
     * @param aTagID The instance ID of the tag.
     * @return Level 2 tagged to this tag.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized String getLevel2(String aTagID) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        return getStreamingTag(aTagID).getLevel2();
    }

    /**
     * Retrieve the attribute "Level 3" from a tag. This doesn't result in any I/O to the collector,
     * it requests the value to the client-handled tag object directly.
     *
     * @param aTagID The instance ID of the tag.
     * @return Level 3 tagged to this tag.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized String getLevel3(String aTagID) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        return getStreamingTag(aTagID).getLevel3();
    }

    /**
     * Retrieve the attribute "Level 4" from a tag. This doesn't result in any I/O to the collector,
     * it requests the value to the client-handled tag object directly.
     *
     * @param aTagID The instance ID of the tag.
     * @return Level 4 tagged to this tag.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized String getLevel4(String aTagID) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        return getStreamingTag(aTagID).getLevel4();
    }

    /**
     * Retrieve the attribute "Level 5" from a tag. This doesn't result in any I/O to the collector,
     * it requests the value to the client-handled tag object directly.
     *
     * @param aTagID The instance ID of the tag.
     * @return Level 5 tagged to this tag.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized String getLevel5(String aTagID) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        return getStreamingTag(aTagID).getLevel5();
    }

    /**
     * Retrieve the rank from a tag. This doesn't result in any I/O to the collector,
     * it requests the value to the client-handled tag object directly.
     *
     * @param aTagID The instance ID of the tag.
     * @return Rank.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized int getRank(String aTagID) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        return getStreamingTag(aTagID).getRank();
    }

    /**
     * Retrieve the serial from a tag. This doesn't result in any I/O to the collector,
     * it requests the value to the client-handled tag object directly.
     *
     * @param aTagID The instance ID of the tag.
     * @return Serial.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized String getSerial(String aTagID) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        return getStreamingTag(aTagID).getSerial();
    }

    /**
     * Retrieve the current position from a tag. This doesn't result in any I/O
     * to the collector, it requests the value to the client-handled tag object directly.
     *
     * @param aTagID The instance ID of the tag.
     * @return Video current position.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized int getVideoCurrentPosition(String aTagID) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        return getStreamingTag(aTagID).getVideoCurrentPosition();
    }

    /**
     * Retrieve the current state from a tag.
     *
     * @param aTagID The instance ID of the tag.
     * @return Video current state.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized int getVideoCurrentState(String aTagID) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        return getStreamingTag(aTagID).getVideoCurrentState();
    }

    /**
     * Retrieve the duration from a tag. This doesn't result in any I/O to the collector,
     * it requests the value to the client-handled tag object directly.
     *
     * @param aTagID The instance ID of the tag.
     * @return Video duration.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized int getVideoDuration(String aTagID) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        return getStreamingTag(aTagID).getVideoDuration();
    }

    /**
     * Retrieve the gender from a tag. This doesn't result in any I/O to the collector,
     * it requests the value to the client-handled tag object directly.
     *
     * @param aTagID The instance ID of the tag.
     * @return Video gender.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized String getVideoGender(String aTagID) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        return getStreamingTag(aTagID).getVideoGender();
    }

    /**
     * Retrieve the name from a tag. This doesn't result in any I/O to the collector,
     * it requests the value to the client-handled tag object directly.
     *
     * @param aTagID The instance ID of the tag.
     * @return Video name.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized String getVideoName(String aTagID) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        return getStreamingTag(aTagID).getVideoName();
    }

    /**
     * Retrieve the provider from a tag. This doesn't result in any I/O to the collector,
     * it requests the value to the client-handled tag object directly.
     *
     * @param aTagID The instance ID of the tag.
     * @return Video provider.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized String getVideoProvider(String aTagID) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        return getStreamingTag(aTagID).getVideoProvider();
    }

    /**
     * Retrieve the volume from a tag. This doesn't result in any I/O to the collector,
     * it requests the value to the client-handled tag object directly.
     *
     * @param aTagID The instance ID of the tag.
     * @return Video volume (from 0 to 100 included).
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized int getVideoVolume(String aTagID) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        return getStreamingTag(aTagID).getVideoVolume();
    }

    /**
     * Resets the attributes linked to the current video and sets up the tag for a new one.
     *
     * @param aTagID The instance ID of the tag.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized void newVideo(String aTagID) throws ENullOrEmptyException,
            EUninitializedTagCtrlException, EInvalidTagTypeException, EUnexistingTagIDException {
        // Clears the levels, name, gender, provider, position, duration and rank of the tag, puts
        // the volume back to 100 and both states to 1, and draws a new video ID.
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        getStreamingTag(aTagID).newVideo();
    }

    /**
     * Notify an event related to the video.
     *
     * @param aTagID The instance ID of the tag.
     * @param aEventID Event, from 1 to 18 included.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EUnexistingEventException Event ID isn't a valid event.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized void notifyEvent(String aTagID, int aEventID) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, EUnexistingEventException, EUnexistingTagIDException, EInvalidTagTypeException {
        // Init is checked before the tag ID, so an uninitialized controller reports that failure
        // even when the ID is also null or empty.
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        // Only event IDs 1 to 18 reach the tag. Zero, negative or larger values throw before the
        // tag is even looked up, so a bad event on an unknown tag reports the event, not the tag.
        switch (aEventID) {
            case EStmDefines.cEvtUndefined:
            case EStmDefines.cEvtWaiting:
            case EStmDefines.cEvtBuffering:
            case EStmDefines.cEvtReady:
            case EStmDefines.cEvtStarted:
            case EStmDefines.cEvtPlaying:
            case EStmDefines.cEvtSeeking:
            case EStmDefines.cEvtPaused:
            case EStmDefines.cEvtScanReverse:
            case EStmDefines.cEvtScanForward:
            case EStmDefines.cEvtSkipReverse:
            case EStmDefines.cEvtSkipForward:
            case EStmDefines.cEvtStopped:
            case EStmDefines.cEvtMediaEnded:
            case EStmDefines.cEvtClosed:
            case EStmDefines.cEvtReconnecting:
            case EStmDefines.cEvtTransitionning:
            case EStmDefines.cEvtMediaLoaded:
                // The tag is fetched only after the event ID is accepted, so an unknown or
                // non-streaming tag is reported only for a valid event.
                getStreamingTag(aTagID).notifyEvent(aEventID);
                return ;
            default:
                throw new EUnexistingEventException();
        }
    }

    /**
     * Forwards to the shared controller with the streaming type, so a tag of another type is
     * rejected there.
     */
    final public static synchronized void onDestroy(String aTagID) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException {
        ETagCtrl.onDestroy(aTagID, EDefines.cTypeStreaming);
    }

    /**
     * Restores a streaming tag from the saved state. Unlike the accessors, this method itself does
     * not call checkInit and does not declare EUninitializedTagCtrlException.
     */
    final public static synchronized void onRestoreInstanceState(Context aContext, String aTagID, Bundle aSavedState)
            throws ENullOrEmptyException, ENullException, EInvalidTagTypeException {
        ETagCtrl.onRestoreInstanceState(aContext, aTagID, EDefines.cTypeStreaming, aSavedState);
    }

    /**
     * Writes the state of the streaming tag into the given bundle through the shared controller.
     */
    final public static synchronized void onSaveInstanceState(String aTagID, Bundle aState)
            throws EUninitializedTagCtrlException, ENullOrEmptyException, ENullException, EUnexistingTagIDException,
            EInvalidTagTypeException {
        ETagCtrl.onSaveInstanceState(aTagID, EDefines.cTypeStreaming, aState);
    }

    /**
     * Set the attribute "Level 1" to a tag.
     *
     * @param aTagID The instance ID of the tag.
     * @param aLevel1 String to tag to this tag.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws ENullException Level 1 is null.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized void setLevel1(String aTagID, String aLevel1) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, ENullException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        // Null is refused but an empty string is accepted, which matches the empty value newVideo
        // leaves.
        EChecker.checkNull(aLevel1, "Level 1");
        getStreamingTag(aTagID).setLevel1(aLevel1);
    }

    /**
     * Set the attribute "Level 2" to a tag.
     *
     * @param aTagID The instance ID of the tag.
     * @param aLevel2 String to tag to this tag.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws ENullException Level 2 is null.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized void setLevel2(String aTagID, String aLevel2) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, ENullException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        EChecker.checkNull(aLevel2, "Level 2");
        getStreamingTag(aTagID).setLevel2(aLevel2);
    }

    /**
     * Set the attribute "Level 3" to a tag.
     *
     * @param aTagID The instance ID of the tag.
     * @param aLevel3 String to tag to this tag.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws ENullException Level 3 is null.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized void setLevel3(String aTagID, String aLevel3) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, ENullException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        EChecker.checkNull(aLevel3, "Level 3");
        getStreamingTag(aTagID).setLevel3(aLevel3);
    }

    /**
     * Set the attribute "Level 4" to a tag.
     *
     * @param aTagID The instance ID of the tag.
     * @param aLevel4 String to tag to this tag.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws ENullException Level 4 is null.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized void setLevel4(String aTagID, String aLevel4) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, ENullException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        EChecker.checkNull(aLevel4, "Level 4");
        getStreamingTag(aTagID).setLevel4(aLevel4);
    }

    /**
     * Set the attribute "Level 5" to a tag.
     *
     * @param aTagID The instance ID of the tag.
     * @param aLevel5 String to tag to this tag.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws ENullException Level 5 is null.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized void setLevel5(String aTagID, String aLevel5) throws EUninitializedTagCtrlException,
            ENullOrEmptyException, ENullException, EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        EChecker.checkNull(aLevel5, "Level 5");
        getStreamingTag(aTagID).setLevel5(aLevel5);
    }

    /**
     * Set the current position of the video to a tag. The position must lie between 0 and the
     * video duration of the tag, both included.
     *
     * @param aTagID The instance ID of the tag.
     * @param aVideoCurrentPosition The new current position.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     * @throws EBadValueException Video position is less than 0 or more than the duration.
     */
    final public static synchronized void setVideoCurrentPosition(String aTagID, int aVideoCurrentPosition)
            throws EUninitializedTagCtrlException, ENullOrEmptyException, EUnexistingTagIDException,
            EInvalidTagTypeException, EBadValueException {
        final EStmTag tTag;

        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");

        // The tag is fetched once and kept, so the bound check and the write below act on the same
        // instance.
        tTag = getStreamingTag(aTagID);

        // The upper bound is the duration already stored on the tag, so the duration must be set
        // before any position. With the duration at 0, as after newVideo, only position 0 is
        // accepted; with duration 120, 0 and 120 pass and 121 throws.
        if (aVideoCurrentPosition < 0 || aVideoCurrentPosition > tTag.getVideoDuration()) {
            throw new EBadValueException("Video current position is < 0 or > duration.");
        }

        // The tag keeps the position it replaces as the last position, so one accepted call moves
        // both values.
        tTag.setVideoCurrentPosition(aVideoCurrentPosition);
    }

    /**
     * Set the attribute "Video Duration" to a tag.
     *
     * @param aTagID The instance ID of the tag.
     * @param aVideoDuration Duration of the video.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EBadValueException Video duration is less than 0.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized void setVideoDuration(String aTagID, int aVideoDuration)
            throws EUninitializedTagCtrlException, ENullOrEmptyException, EBadValueException,
            EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        // Zero is accepted. Setting a duration below the stored current position is not checked
        // here, so the position can end up beyond the duration.
        if (aVideoDuration < 0) {
            throw new EBadValueException("Video duration is < 0.");
        }

        getStreamingTag(aTagID).setVideoDuration(aVideoDuration);
    }

    /**
     * Set the attribute "Video gender" to a tag.
     *
     * @param aTagID The instance ID of the tag.
     * @param aVideoGender String to tag to this tag.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws ENullException Video gender is null.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized void setVideoGender(String aTagID, String aVideoGender)
            throws EUninitializedTagCtrlException, ENullOrEmptyException, ENullException, EUnexistingTagIDException,
            EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        // Null is refused but an empty string is accepted, as for the levels.
        EChecker.checkNull(aVideoGender, "Video gender");
        getStreamingTag(aTagID).setVideoGender(aVideoGender);
    }

    /**
     * Set the attribute "Video name" to a tag.
     *
     * @param aTagID The instance ID of the tag.
     * @param aVideoName String to tag to this tag.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws ENullException Video name is null.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized void setVideoName(String aTagID, String aVideoName)
            throws EUninitializedTagCtrlException, ENullOrEmptyException, ENullException, EUnexistingTagIDException,
            EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        EChecker.checkNull(aVideoName, "Video name");
        getStreamingTag(aTagID).setVideoName(aVideoName);
    }

    /**
     * Set the attribute "Video provider" to a tag.
     * @param aTagID The instance ID of the tag.
     * @param aVideoProvider String to tag to this tag.
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws ENullException Video provider is null.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized void setVideoProvider(String aTagID, String aVideoProvider)
            throws EUninitializedTagCtrlException, ENullOrEmptyException, ENullException, EUnexistingTagIDException,
            EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        EChecker.checkNull(aVideoProvider, "Video provider");
        getStreamingTag(aTagID).setVideoProvider(aVideoProvider);
    }

    /**
     * Set the attribute "Video volume" to a tag.
     * @param aTagID The instance ID of the tag.
     * @param aVideoVolume Video volume (from 0 to 100 included).
     *
     * @throws EUninitializedTagCtrlException Tag collector wasn't initialized properly.
     * @throws ENullOrEmptyException Tag id is null or empty.
     * @throws EBadValueException Video volume is less than 0 or more than 100.
     * @throws EUnexistingTagIDException There's no such tag.
     * @throws EInvalidTagTypeException This tag isn't a Stream tag.
     */
    final public static synchronized void setVideoVolume(String aTagID, int aVideoVolume)
            throws EUninitializedTagCtrlException, ENullOrEmptyException, EBadValueException,
            EUnexistingTagIDException, EInvalidTagTypeException {
        EStmTagCtrl.checkInit();
        EChecker.checkNullOrEmpty(aTagID, "Tag ID");
        // Both ends are inclusive: 0 and 100 pass, -1 and 101 throw.
        if (aVideoVolume < 0 || aVideoVolume > 100) {
            throw new EBadValueException("Video volume is < 0 or > 100.");
        }
        getStreamingTag(aTagID).setVideoVolume(aVideoVolume);
    }
}
