package fr.torrolix.texttospeak;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.util.HashMap;

public class AWTTS implements TextToSpeech.OnInitListener,
							TextToSpeech.OnUtteranceCompletedListener
{
		
	private TextToSpeech mTts;
	private static AWTTS instance;
	// Set from the TTS callbacks and polled by getSound
	private volatile boolean isLoad;
	/**
	 * Set by onUtteranceCompleted and spun on by getSound; reset to false after each wait so the
	 * next call waits again.
	 */
	private volatile boolean isWrite;
	// The engine's status given to onInit
	private volatile int initStatus;
	private Context ctxt;
	
	private AWTTS(Context context)
	{
		super();
		isLoad = false;
		isWrite = false;
		ctxt = context;
	}
	
	/**
	 * Not synchronized: two first calls at once can build two instances. Only the first context
	 * passed is kept.
	 */
	public static AWTTS getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new AWTTS(context);
		}
		return instance;
	}
	
	/**
	 * Synchronized so only one caller at a time uses the shared flags and mTts; blocks until the
	 * file is written, so keep it off the main thread.
	 */
	public synchronized String getSound(String txt, String filename)
	{

		// Create a TTS engine
		this.mTts = new TextToSpeech(ctxt, this);
		
		//Wait mTts initialisation
		while(isLoad ==  false);
		isLoad = false;
		// No engine, or one that failed to start, gives no sound
		if(initStatus != TextToSpeech.SUCCESS)
		{
			mTts.shutdown();
			return null;
		}
		
		// Directory holding the generated sound files
		File f = ctxt.getDir("soundfiles", Context.MODE_PRIVATE);

		// Generate the name for the file we wish to save
		String destFileName = f.getAbsolutePath() + "/" + filename;
				
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "end of wakeup message ID");

		mTts.setSpeechRate(1.0f);
		mTts.setPitch(1.0f); 
		

		mTts.setOnUtteranceCompletedListener(this);
		
		// The completion callback fires only because an utteranceId is set in the params; without
		// it the wait below never ends. A synthesis the engine refuses gives no callback and no file.
		boolean written = mTts.synthesizeToFile(txt, params, destFileName) == TextToSpeech.SUCCESS;
				
		while(written && isWrite ==  false);
		isWrite = false;

		mTts.shutdown();
		
		return written ? destFileName : null;
	}

	@Override
	public void onInit(int status)
	{
		initStatus = status;
		isLoad = true;
	}	
	
	public void onUtteranceCompleted(String utteranceId)
	{
			isWrite = true;
	}
	
}
