import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the actions and images for the current sprite ids. It also owns the byte buffer and cursor
 * that SpriteAction.readData parses.
 */
public final class SpriteSheet {
	private int actionCount;//动作数量
	private short[] actionIds;//动作id
	private SpriteAction[] actions;//所有动作对象
	private int imageNameCount;//图片数量
	private String[] imageNames;//图片文件名，长度等于动作数量
	public Image[] images;//图片对象，长度等于图片数量
	


	/**
	 * Order matters. Current data is stashed first so loadActions and loadImages can reuse entries
	 * by id and name, and the stash is dropped last. data must hold at least length ids from the
	 * current stage's sprite table.
	 */
	public final void load( int length, short[] data )
	{
		// Save old data.
		saveState();
		actionCount = length;
		this.actionIds = new short[this.actionCount];
		this.actions = new SpriteAction[this.actionCount];
		// Sized by the action count because each action registers one image name, so the number of
		// distinct names never exceeds it.
		this.imageNames = new String[this.actionCount];
		for( int i = 0; i < this.actionCount; i++ )
			actionIds[i] = data[i];
		loadActions();
		loadImages();
		discardSaved();
	}

	
	
	
	
	/**
	 * With actions null, the next load stashes nothing and reads every file again.
	 */
	public final void release()
	{
		imageNameCount = 0;
		actions = null;
		actionIds = null;
		imageNames = null;
		images = null;
		System.gc();
	}
	
	
	
	// Read functions.
	//读取一个字节
	private byte readByte()
	{
		return data[this.position++];
	}

	//读取两个字节，并转换成short
	private short readShort()
	{
		// Little-endian. Since + binds before &, (b + 256) & 0xff is the unsigned byte, so bytes
		// 0x34, 0x12 give 0x1234.
		return (short)((data[this.position++] + 256 & 0xff) + ((data[this.position++] + 256 & 0xff) << 8));
	}

	//读取四个字节，并转换成int
	private int readInt()
	{
		return (data[this.position++] + 256 & 0xff) + ((data[this.position++] + 256 & 0xff) << 8) +
                ((data[this.position++] + 256 & 0xff) << 16) + ((data[this.position++] + 256 & 0xff) << 24);
	}

	/**
	 * Always consumes len bytes, stopping at the first zero byte and skipping the rest. With len
	 * 32 and a zero at index 5, the result has 5 characters and position moves 32. Uses the
	 * platform default charset.
	 */
	private String readString( int len ) {
	    int index;
	    byte[] temp = new byte[len];
	    for( index = 0; index < len; index++ ) {
	        temp[index] = readByte();
	        if( temp[index] == 0 ) {
	            position += len - 1 - index;
	            break;
	        }
	    }
	    return new String( temp, 0, index );
	}

	
	
	
	
	private static String getNameById( short id )
	{
		int i;

		// id must be in the current stage's sprite id table. The name comes from the same slot of
		// the parallel name table.
		for( i = 0; id != GameData.spriteIds[GameCanvas.stageOrder[GameCanvas.stage]][i]; i++ );
		return GameData.spriteNames[GameCanvas.stageOrder[GameCanvas.stage]][i];
	}

	// Fetch a name's index in the name table.
	public static int indexOfName( String s )
	{
		int i = 0;
		// s must be in the table, and the result is its position.
		for( ; !s.equals( GameData.faceNames[i] ); i++ );
		return i;
	}

	// Search for an action id in sprite file.
	public final int indexOfActionId( short id )
	{
		int i = 0;
		for( ; id != actionIds[i]; i++ );
		return i;
	}

	// Search a key id in action's sequence table.
	public final int indexOfSequence( int actionIndex, int key )
	{
		int i = 0;
		for( ; key != SpriteAction.getSequenceKeys( actions[actionIndex] )[i]; i++ );
		return i;
	}

	// Return a sequence's delay. Higher is slower.
	public final short getSequenceDuration( int actionIndex, int sequenceIndex )
	{
		// An empty sequence logs and returns 0 instead of indexing.
		if( SpriteAction.getSequenceFrames( actions[actionIndex] )[sequenceIndex].length == 0 )
		{
			System.out.println( "Error:Action has no frame." );
			return 0;
		}
		return SpriteAction.getSequenceDurations( actions[actionIndex] )[sequenceIndex];
	}

	// Return a sequence's total frame count.
	public final int getSequenceFrameCount( int actionIndex, int sequenceIndex )
	{
		if( SpriteAction.getSequenceFrames( actions[actionIndex] )[sequenceIndex].length == 0 )
		{
			System.out.println( "Error:Action has no frame." );
			return 0;
		}
		return SpriteAction.getSequenceFrameCounts( actions[actionIndex] )[sequenceIndex];
	}

	// In the resource file the box data is not stored in sequence but in
	// frame. So, it need get the corresponding frame id in sequence to get
	// the box datas.

	// getPartX(): Get a box's X position.
	// actionIndex: Index of action in sprite file.
	// sequenceIndex: Index of sequence id in action.
	// frameIndex: Index of frame id in sequence.
	// partIndex: Index of box id in frame.
	public final short getPartX( int actionIndex, int sequenceIndex, int frameIndex, int partIndex )
	{
		if( SpriteAction.getSequenceFrames( actions[actionIndex] )[sequenceIndex].length == 0 )
		{
			System.out.println( "Error:Action has no frame." );
			return 0;
		}
		// frameIndex picks a slot in the sequence, and that slot maps to a stored frame. partIndex
		// is 0 or 1, because every frame has two rectangles.
		return SpriteAction.getLayerX( actions[actionIndex] )[SpriteAction.getSequenceFrames( actions[actionIndex] )[sequenceIndex][frameIndex]][partIndex];
	}

	// Get a box's Y position.
	public final short getPartY( int actionIndex, int sequenceIndex, int frameIndex, int partIndex )
	{
		if( SpriteAction.getSequenceFrames( actions[actionIndex] )[sequenceIndex].length == 0 )
		{
			System.out.println( "Error:Action has no frame." );
			return 0;
		}
		return SpriteAction.getLayerY( actions[actionIndex] )[SpriteAction.getSequenceFrames( actions[actionIndex] )[sequenceIndex][frameIndex]][partIndex];
	}

	// Get a box's width.
	public final short getPartWidth( int actionIndex, int sequenceIndex, int frameIndex, int partIndex )
	{
		if( SpriteAction.getSequenceFrames( actions[actionIndex] )[sequenceIndex].length == 0 )
		{
			System.out.println( "Error:Action has no frame." );
			return 0;
		}
		return SpriteAction.getLayerWidth( actions[actionIndex] )[SpriteAction.getSequenceFrames( actions[actionIndex] )[sequenceIndex][frameIndex]][partIndex];
	}

	// Get a box's height.
	public final short getPartHeight( int actionIndex, int sequenceIndex, int frameIndex, int partIndex )
	{
		if( SpriteAction.getSequenceFrames( actions[actionIndex] )[sequenceIndex].length == 0 )
		{
			System.out.println( "Error:Action has no frame." );
			return 0;
		}
		return SpriteAction.getLayerHeight( actions[actionIndex] )[SpriteAction.getSequenceFrames( actions[actionIndex] )[sequenceIndex][frameIndex]][partIndex];
	}

	private int position;
	
	private byte[] data;



	private int currentFrame;//当前帧
	
	private int currentClip;//当前裁剪，裁剪的id和坐标是在动作定义文件中

	// The function to paint a sprite's frame.
	// g: Graphic object to paint everything in game.
	// cx: Sprite position in X axis.
	// cy: Sprite position in Y axis.
	// actionIndex: Index of action in sprite file.
	// sequenceIndex: Index of sequence id in action.
	// frameIndex: Index of frame id in sequence.
	public final void paint( Graphics g, int cx, int cy, int actionIndex, int sequenceIndex, int frameIndex )
	{
		// Each element clips to its box size at the element's screen spot, then draws the whole
		// image shifted by the box origin so only the box shows. For example, a 16x16 box at
		// (40,8) with the element at (100,50) clips (100,50,16,16) and draws the image at (60,42).
		// The clip stays set to the last box.
		currentFrame = SpriteAction.getSequenceFrames( actions[actionIndex] )[sequenceIndex][frameIndex];
		for( int i = 0; i < SpriteAction.getElementCounts( actions[actionIndex] )[currentFrame]; i++ )
		{
			currentClip = SpriteAction.getElementIds( actions[actionIndex] )[currentFrame][i];
			g.setClip( cx + SpriteAction.getFrameOffsetX( actions[actionIndex] )[currentFrame] + SpriteAction.getElementOffsetX( actions[actionIndex] )[currentFrame][i],
					cy + SpriteAction.getFrameOffsetY( actions[actionIndex] )[currentFrame] + SpriteAction.getElementOffsetY( actions[actionIndex] )[currentFrame][i],
					SpriteAction.getBoxWidth( actions[actionIndex] )[currentClip],
					SpriteAction.getBoxHeight( actions[actionIndex] )[currentClip] );
			// 20 is Graphics.TOP | Graphics.LEFT.
			g.drawImage( images[SpriteAction.getImageIndex( actions[actionIndex] )],
					cx + SpriteAction.getFrameOffsetX( actions[actionIndex] )[currentFrame] + SpriteAction.getElementOffsetX( actions[actionIndex] )[currentFrame][i] - SpriteAction.getBoxX( actions[actionIndex] )[currentClip],
					cy + SpriteAction.getFrameOffsetY( actions[actionIndex] )[currentFrame] + SpriteAction.getElementOffsetY( actions[actionIndex] )[currentFrame][i] - SpriteAction.getBoxY( actions[actionIndex] )[currentClip],
					20 );
		}
	}








	private String resourceName;
	private InputStream stream;
	private int streamLength;







	// Stash old data in.
	private void saveState()
	{
		// There is nothing to stash before the first load or after release.
		if( actions == null )
			return;

		// If old data is not abandoned, save it.
		savedActionCount = this.actionCount;
		savedActionIds = this.actionIds;
		savedActions = this.actions;
		savedImageNameCount = this.imageNameCount;
		savedImageNames = this.imageNames;
		savedImages = this.images;
		// Clear the pointers.
		actionCount = 0;
		actionIds = null;
		actions = null;
		imageNameCount = 0;
		imageNames = null;
		images = null;
	}





	// Clear out old data.
	private void discardSaved()
	{
		savedActionCount = 0;
		savedActionIds = null;
		savedActions = null;
		savedImageNameCount = 0;
		savedImageNames = null;
		savedImages = null;
	}





	// Previously loaded actions and images, reused by the next load.
	private int savedActionCount;
	private short[] savedActionIds;
	private SpriteAction[] savedActions;
	private int savedImageNameCount;
	private String[] savedImageNames;
	private Image[] savedImages;

	private void loadActions() {
		// If action has been load, use old data.
		for( int i = 0; i < this.actionCount; i++ ) {
		    for( int j = 0; j < savedActionCount; j++ ) {
		        if( this.actionIds[i] == savedActionIds[j] ) {
		            this.actions[i] = savedActions[j];
		            // The old image index points into the previous name table, so the name is
		            // registered again and the new index is stored.
		            SpriteAction.setImageIndex(this.actions[i], registerImageName( savedImageNames[SpriteAction.getImageIndex( savedActions[j] )] ));
		            break;
		        }
		    }
		}
		// Drop unused actions.
		savedActions = null;
		// Load actions.
		for( int i = 0; i < this.actionCount; i++ ) {
			if( this.actions[i] == null ) {
				this.actions[i] = new SpriteAction(this);
				this.resourceName = getNameById( this.actionIds[i] );
				try {
					this.stream = getClass().getResourceAsStream( this.resourceName + ".anj" );
					this.streamLength = 0;
					// The length is found by reading the whole stream, so the stream is reopened
					// to fill a buffer of that size.
					while( this.stream.read() != -1 ) {
						this.streamLength++;
					}
					this.stream.close();

					this.stream = getClass().getResourceAsStream( this.resourceName + ".anj" );
					this.data = new byte[this.streamLength];
					new DataInputStream( this.stream ).readFully( this.data );

					this.stream.close();
				} catch( IOException exception ) { }

				// Each file is parsed from offset 0 of its own buffer, and the buffer is dropped
				// afterwards.
				this.position = 0;
				SpriteAction.load(this.actions[i]);
				this.data = null;
			}
		}
	}

	// Register an image.
	private int registerImageName( String s )
	{
		// Returns the name's position and appends the name when it is new. With [a, b], b gives 1,
		// while c gives 2 and raises the count to 3.
		int i = 0;

		// No image registered yet, register it without searching.
		if( imageNameCount == 0 ) {
			this.imageNames[0] = s;
			this.imageNameCount++;
			return i;
		}

		while( !s.equals( imageNames[i] ) )
		{
			i++;
			if( i == imageNameCount )
				break;
		}
		// Register new image name.
		if( i == imageNameCount )
		{
			this.imageNames[i] = s;
			this.imageNameCount++;
		}
		return i;
	}

	/**
	 * Images are reused by name from the stash or else loaded. "ditu.png" is never loaded, and its
	 * slot stays null.
	 */
	private void loadImages() {
		// Init variables.
		ResourceImageLoader loader = new ResourceImageLoader();
		this.images = new Image[this.imageNameCount];
		for( int i = 0; i < this.imageNameCount; i++ ) {
			for( int j = 0; j < savedImageNameCount; j++ ) {
				if( this.imageNames[i].equals( savedImageNames[j] ) ) {
					this.images[i] = savedImages[j];
					break;
				}
			}
		}
		// Drop un-used images.
		savedImages = null;
		// Load images.
		for( int i = 0; i < this.imageNameCount; i++ ) {
			if( this.images[i] == null && !this.imageNames[i].equals( "ditu.png" ) ) {
				this.images[i] = loader.loadImage( imageNames[i] );
			}
		}
	}

	/*Set/Get member functions.*/

	public static String readStringFrom( SpriteSheet obj, int len ) {
		return obj.readString( len );
	}

	public static int registerName( SpriteSheet obj, String name ) {
		return obj.registerImageName( name );
	}

	public static int readIntFrom( SpriteSheet obj ) {
		return obj.readInt();
	}

	public static short readShortFrom( SpriteSheet obj ) {
		return obj.readShort();
	}

	public static int getPosition( SpriteSheet obj ) {
		return obj.position;
	}

	public static void setPosition( SpriteSheet obj, int pos ) {
		obj.position = pos;
	}
}
