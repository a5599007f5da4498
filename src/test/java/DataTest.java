/*
 * Checks four things. Each shipped world loads its tables and lets the player settle on its floor.
 * LevelData reads a hand-built stream whole, even when the stream hands back one byte per read. An
 * AnimPlayer in mode three comes back to its base index. BinArchive gives the same stream again
 * from its start for a known entry, and null for an unknown name. Every game comes from Boot, so
 * it starts with no saved record and no music.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The shipped archives, maps and .ani files, and the rules of LevelData and BinArchive. */
public class DataTest {
	/**
	 * Floor row of each world, by world index. The player is expected two tiles above it, so world
	 * 0 gives (14 - 2) * 16 = 192, the same y the other tests start from.
	 */
	static final int[] FLOOR_ROWS = { 14, 14, 15, 17 };

	@Test
	public void eachWorldLoadsAndThePlayerStandsOnItsFloor() {
		for (int world = 0; world < 4; world++) {
			GameMain game = Boot.quietGame(world);
			GameStage stage = game.stage;
			assertEquals(world, stage.boss.variant);
			assertEquals(stage.monsterSpawnTable[world].length, stage.monsterArray.length);
			assertEquals(stage.toolSpawnTable[world].length, stage.tools.size());
			assertEquals(stage.tileImageCounts[world], stage.tileImages.length);
			// Four ticks let the player come to rest before its y, its jump flag and its standing
			// state 3 are read.
			Boot.step(game, 4);
			assertEquals((FLOOR_ROWS[world] - 2) * 16, stage.player.posY);
			assertFalse(stage.player.jumping);
			assertEquals(3, stage.player.state);
		}
	}

	@Test
	public void levelDataReadsEntriesAndPathsUnsignedAndGroupsSigned() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("ANI");
		out.writeShort(1);
		out.writeByte(5);
		out.writeBytes("a.png");
		out.writeShort(1);
		// These bytes are expected back as 200, 255 and 129. A signed read would give -56, -1 and
		// -127, so entries must be read unsigned.
		out.write(new byte[] { (byte) 200, (byte) 255, 0, (byte) 129, 16 });
		out.writeShort(1);
		out.writeShort(1);
		out.writeShort(0);
		// Written as shorts and expected back as -16 and -23, so group values must keep their
		// sign.
		out.writeShort(-16);
		out.writeShort(-23);
		out.writeShort(1);
		// 130 is over 127, so a signed byte read would give -126. The test wants 130 and a last
		// element at index 129.
		out.writeByte(130);
		for (int i = 0; i < 130; i++) {
			out.writeByte(250);
		}
		// The second stream hands on one byte a read, as a resource stream may.
		ByteArrayInputStream[] streams = { new ByteArrayInputStream(bytes.toByteArray()),
				new ByteArrayInputStream(bytes.toByteArray()) {
					// Caps every bulk read at one byte. A loader that takes one read as a full
					// buffer would come up short here.
					public synchronized int read(byte[] b, int off, int len) {
						return super.read(b, off, Math.min(len, 1));
					}
				} };
		// Both streams must give identical fields, whatever the read sizes.
		for (int i = 0; i < streams.length; i++) {
			LevelData data = new LevelData();
			data.load(new DataInputStream(streams[i]));
			assertEquals("a.png", data.strings[0]);
			assertEquals(200, data.entries[0][0]);
			assertEquals(255, data.entries[0][1]);
			assertEquals(129, data.entries[0][3]);
			assertEquals(-16, data.groups[0][0][1]);
			assertEquals(-23, data.groups[0][0][2]);
			assertEquals(130, data.pathLengths[0]);
			assertEquals(250, data.paths[0][129]);
		}
	}

	@Test
	public void modeThreePlaysItsPathOnceThenLoopsTheBase() {
		// Borrows one of the stage's AnimPlayers only as an object with a path to play.
		AnimPlayer turn = Boot.quietGame(0).stage.mushRightJumpPlayer;
		Graphics g = Image.createImage(240, 320).getGraphics();
		turn.baseIndex = 0;
		// Ten update and draw pairs are expected to outlast the path once, after which animIndex
		// sits on base index 0.
		turn.play(1, 3);
		for (int i = 0; i < 10; i++) {
			turn.update();
			turn.draw(g, 0, 0);
		}
		assertEquals(0, turn.animIndex);
	}

	@Test
	public void archiveOpensAnEntryAgainFromItsStartAndAnUnknownOneAsNull() throws Exception {
		BinArchive archive = new BinArchive('c', 30);
		assertNull(archive.open("none.ani"));
		LevelData first = new LevelData();
		// The first load reads the entry to its end.
		first.load(archive.open("bomb.ani"));
		DataInputStream cached = archive.open("bomb.ani");
		// A second open of the same name returns the same stream object. The next load still reads
		// from the entry's start and finds path length 4, so open must rewind a cached stream.
		assertSame(cached, archive.open("bomb.ani"));
		LevelData again = new LevelData();
		again.load(cached);
		assertEquals("bomb.png", again.strings[0]);
		assertEquals(first.pathLengths[0], again.pathLengths[0]);
		assertEquals(4, again.pathLengths[0]);
	}
}
