/*
 * Supplies one synthesizer that makes no sound. Each note-on with a nonzero velocity sent to it
 * adds its key number to the shared NOTES vector. The synthesizer is its own receiver, so a
 * sequencer that sends to getReceiver() reaches send. Every other method reports an empty device
 * that refuses instruments. MusicTest reads NOTES to tell which track is looping and whether it
 * has stopped.
 */
import java.util.List;
import java.util.Vector;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Patch;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;
import javax.sound.midi.VoiceStatus;
import javax.sound.midi.spi.MidiDeviceProvider;

/**
 * Stand-in for the sound device, which these machines lack: a synthesizer that keeps the keys of
 * the notes played to it. The tests name it the default synthesizer and receiver.
 */
public final class MidiRecorder extends MidiDeviceProvider {
	/**
	 * Never cleared here; a test empties it before listening. Vector's methods are synchronized,
	 * so the sequencer's thread can add while the test thread reads.
	 */
	static final Vector NOTES = new Vector();
	/**
	 * MidiDevice.Info's constructor is protected, so the empty anonymous subclass is what makes an
	 * instance possible.
	 */
	private static final MidiDevice.Info INFO = new MidiDevice.Info("recorder", "tests", "records notes", "1") {
	};
	/**
	 * One device for every request, so every sequencer feeds the same NOTES.
	 */
	private static final MidiDevice DEVICE = new Device();

	public MidiDevice.Info[] getDeviceInfo() {
		return new MidiDevice.Info[] { INFO };
	}

	/**
	 * Returns the device for any info, not only INFO.
	 */
	public MidiDevice getDevice(MidiDevice.Info info) {
		return DEVICE;
	}

	private static final class Device implements Synthesizer, Receiver {
		public void send(MidiMessage message, long timeStamp) {
			// MIDI treats a note-on with velocity 0 as a note-off, so those are skipped. data1 is
			// the key number, such as the 60 MusicTest expects first from world 0's track.
			if (message instanceof ShortMessage && ((ShortMessage) message).getCommand() == ShortMessage.NOTE_ON
					&& ((ShortMessage) message).getData2() > 0) {
				NOTES.addElement(Integer.valueOf(((ShortMessage) message).getData1()));
			}
		}

		public MidiDevice.Info getDeviceInfo() {
			return INFO;
		}

		public void open() {
		}

		public void close() {
		}

		/**
		 * Open and close do nothing, so the device always reports itself open to callers that
		 * check first.
		 */
		public boolean isOpen() {
			return true;
		}

		/**
		 * -1 is the MidiDevice value for a position that is not supported.
		 */
		public long getMicrosecondPosition() {
			return -1;
		}

		/**
		 * -1 is the MidiDevice value for no limit on receivers. There are no transmitters, since
		 * the device only receives.
		 */
		public int getMaxReceivers() {
			return -1;
		}

		public int getMaxTransmitters() {
			return 0;
		}

		/**
		 * The same object on every call, so all messages end in send.
		 */
		public Receiver getReceiver() {
			return this;
		}

		/**
		 * A new empty list on each call; receivers handed out are not tracked.
		 */
		public List<Receiver> getReceivers() {
			return new Vector<Receiver>();
		}

		public Transmitter getTransmitter() {
			return null;
		}

		public List<Transmitter> getTransmitters() {
			return new Vector<Transmitter>();
		}

		public int getMaxPolyphony() {
			return 16;
		}

		public long getLatency() {
			return 0;
		}

		/**
		 * No channels, so notes played through MidiChannel, rather than sent, are never recorded.
		 */
		public MidiChannel[] getChannels() {
			return new MidiChannel[0];
		}

		public VoiceStatus[] getVoiceStatus() {
			return new VoiceStatus[0];
		}

		/**
		 * The soundbank and instrument methods all refuse or do nothing.
		 */
		public boolean isSoundbankSupported(Soundbank soundbank) {
			return false;
		}

		public boolean loadInstrument(Instrument instrument) {
			return false;
		}

		public void unloadInstrument(Instrument instrument) {
		}

		public boolean remapInstrument(Instrument from, Instrument to) {
			return false;
		}

		public Soundbank getDefaultSoundbank() {
			return null;
		}

		public Instrument[] getAvailableInstruments() {
			return new Instrument[0];
		}

		public Instrument[] getLoadedInstruments() {
			return new Instrument[0];
		}

		public boolean loadAllInstruments(Soundbank soundbank) {
			return false;
		}

		public void unloadAllInstruments(Soundbank soundbank) {
		}

		public boolean loadInstruments(Soundbank soundbank, Patch[] patchList) {
			return false;
		}

		public void unloadInstruments(Soundbank soundbank, Patch[] patchList) {
		}
	}
}
