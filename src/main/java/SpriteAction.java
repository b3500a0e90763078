/**
 * Parses one action's binary record from the owner sheet's byte buffer into parallel arrays: image
 * boxes, then frames that each hold two layer boxes and a list of drawn elements, then named
 * sequences of frame indexes that share one tick duration per sequence. readData pulls every value
 * through the owner's static read helpers, so it moves the sheet's shared read position. It must
 * therefore run while the sheet holds this action's bytes with the position at the start, which is
 * how SpriteSheet.loadActions calls load. After loading, the getters hand these arrays to
 * SpriteSheet, which indexes them as sequence, then frame, then layer or element, then box.
 */
public final class SpriteAction
{
	public final SpriteSheet owner;
	
	/**
	 * Index into the owner sheet's image-name table, assigned by registerName while parsing;
	 * setImageIndex rewrites it when a later load reuses this action.
	 */
	private int imageIndex;//对应图片索引
	// Boxes' positions.
	private int boxCount;//裁剪数量
	private int[] boxX;//裁剪x坐标
	private int[] boxY;//裁剪y坐标
	/**
	 * Holds a width, not an edge: the file stores the right edge and readData subtracts boxX, so x
	 * 10 with right edge 42 gives width 32.
	 */
	private int[] boxWidth;//裁剪宽度
	private int[] boxHeight;//裁剪高度

	// Original frame info.
	private int frameCount;//帧数量
	private short[] frameOffsetX;//帧x坐标相对偏移
	private short[] frameOffsetY;//帧y坐标相对偏移
	/**
	 * readData sets every entry to 2 rather than reading it from the file.
	 */
	private byte[] layerCounts;//每个图层中裁剪数量，图层数量等于帧数量

	/**
	 * Slot j holds j, so each frame's row is {0, 1}.
	 */
	private byte[][] layerIndexes;//图层中裁剪索引，因为一个图层中可能有多个裁剪，所以是数组
	private short[][] layerX;//裁剪x坐标
	private short[][] layerY;//裁剪y坐标
	private short[][] layerWidth;//裁剪宽度
	private short[][] layerHeight;//裁剪高度

	// Parts' data in a frame.
	private int[] elementCounts;//每帧中裁剪数量
	/**
	 * Each id indexes the box arrays, and SpriteSheet.paint clips to and draws that box.
	 */
	private short[][] elementIds;//裁剪id
	private short[][] elementOffsetX;//裁剪x坐标相对偏移
	private short[][] elementOffsetY;//裁剪y坐标相对偏移

	// Sequence infos.
	private int sequenceCount;//序列数量
	/**
	 * Positions in GameData.faceNames; SpriteSheet.indexOfSequence searches this array to turn a
	 * pose key into a sequence index.
	 */
	private int[] sequenceKeys;//序列id
	private int[] sequenceFrameCounts;//序列中帧数量

	private short[][] sequenceFrames;//帧索引
	/**
	 * One duration per sequence, applied to each of its frames.
	 */
	private byte[] sequenceDurations;//序列中每帧持续的滴答数

	public SpriteAction(SpriteSheet sheet)
	{
		owner = sheet;
	}

	public static int getImageIndex( SpriteAction obj )
	{
		return obj.imageIndex;
	}

	public static void setImageIndex( SpriteAction obj, int idx )
	{
		obj.imageIndex = idx;
	}

	/**
	 * Reads strictly in file order: 32 skipped bytes, a 32-byte image name, a skipped int, the box
	 * table, the frame table, then the sequence table. Ints and shorts are little-endian, and
	 * changing the size of any step shifts every later read.
	 */
	private void readData()
	{
		//读取有用的信息
		//跳过开头文件头信息
		SpriteSheet.setPosition(owner, SpriteSheet.getPosition(owner) + 32);
		// Image.
		imageIndex = SpriteSheet.registerName( owner, SpriteSheet.readStringFrom( owner, 32 ));
		//跳过一个int
		SpriteSheet.setPosition(owner, SpriteSheet.getPosition(owner) + 4);
		//读取一个int：裁剪数量
		boxCount = SpriteSheet.readIntFrom( owner );
		// Sized from the count just read; a count of zero leaves them empty, and the loop reads
		// nothing.
		boxX = new int[boxCount];
		boxY = new int[boxCount];
		boxWidth = new int[boxCount];
		boxHeight = new int[boxCount];
		/**
		 * @brief 读取box信息
		 */
		for( int i = 0; i < boxCount; i++ ) {
			//x坐标
			boxX[i] = SpriteSheet.readIntFrom( owner );
			//y坐标
			boxY[i] = SpriteSheet.readIntFrom( owner );
			//宽度
			boxWidth[i] = SpriteSheet.readIntFrom( owner ) - boxX[i];
			//高度
			boxHeight[i] = SpriteSheet.readIntFrom( owner ) - boxY[i];
		}
		//读取一个int：帧数量
		frameCount = SpriteSheet.readIntFrom( owner );
		frameOffsetX = new short[frameCount];
		frameOffsetY = new short[frameCount];
		layerCounts = new byte[frameCount];
		
		layerIndexes = new byte[frameCount][];
		layerX = new short[frameCount][];
		layerY = new short[frameCount][];
		layerWidth = new short[frameCount][];
		layerHeight = new short[frameCount][];
		
		elementCounts = new int[frameCount];
		elementIds = new short[frameCount][];
		elementOffsetX = new short[frameCount][];
		elementOffsetY = new short[frameCount][];
		
		/**
		 * @brief 读取帧数据
		 */
		for( int i = 0; i < frameCount; i++ ) {
			//跳过32个byte
			SpriteSheet.setPosition(owner, SpriteSheet.getPosition( owner ) + 32);
			//读取1个short:相对x偏移
			frameOffsetX[i] = SpriteSheet.readShortFrom( owner );
			//读取1个short:y偏移
			frameOffsetY[i] = SpriteSheet.readShortFrom( owner );
			//裁剪数量
			layerCounts[i] = 2;
			
			layerIndexes[i] = new byte[layerCounts[i]];
			layerX[i] = new short[layerCounts[i]];
			layerY[i] = new short[layerCounts[i]];
			layerWidth[i] = new short[layerCounts[i]];
			layerHeight[i] = new short[layerCounts[i]];
			/**
			 * @brief 读取裁剪数据
			 */
			for( int j = layerCounts[i] - 1; j >= 0; j-- ) {
				// The loop runs from the last slot down, so the first layer record in the file
				// lands in slot 1 and the second in slot 0.
				layerIndexes[i][j] = (byte)j;//裁剪索引
				layerX[i][j] = (short)SpriteSheet.readIntFrom( owner );//裁剪x坐标
				layerY[i][j] = (short)SpriteSheet.readIntFrom( owner );//裁剪y坐标
				// Right edge minus x, cast to short, which keeps only the low 16 bits.
				layerWidth[i][j] = (short)(SpriteSheet.readIntFrom( owner ) - layerX[i][j]);//裁剪宽度
				layerHeight[i][j] = (short)(SpriteSheet.readIntFrom( owner ) - layerY[i][j]);//裁剪高度
			}

			//read elements.
			//"元素"是当前帧中被渲染的裁剪信息集合，
			//在这帧的渲染过程中，FrameOffset是整帧的偏移，elementOffset是每次渲染相对偏移
			elementCounts[i] = SpriteSheet.readIntFrom( owner );//reading element count
			elementIds[i] = new short[elementCounts[i]];
			elementOffsetX[i] = new short[elementCounts[i]];
			elementOffsetY[i] = new short[elementCounts[i]];
			
			//读取每帧中裁剪信息，同一帧的多次渲染可重复使用同一裁剪
			for( int elementIndex = 0; elementIndex < elementCounts[i]; elementIndex++ ) {
				elementIds[i][elementIndex] = SpriteSheet.readShortFrom( owner );//reading element id
				elementOffsetX[i][elementIndex] = SpriteSheet.readShortFrom( owner );//element offset x
				elementOffsetY[i][elementIndex] = SpriteSheet.readShortFrom( owner );//element offset y
				// Each element record is 8 bytes; this skips its last 2 so that the next id is
				// read from the right place.
				SpriteSheet.setPosition(owner, SpriteSheet.getPosition( owner ) + 2);
			}
		}

		sequenceCount = SpriteSheet.readIntFrom( owner );//动画序列数量
		sequenceKeys = new int[sequenceCount];
		sequenceFrameCounts = new int[sequenceCount];
		sequenceFrames = new short[sequenceCount][];
		sequenceDurations = new byte[sequenceCount];
		
		//reading sequences.
		//动画序列信息，一个动作会有多个序列，每个序列包括：
		//1.序列id
		//2.每帧的持续时间
		//3.序列中帧的数量
		//4.序列中第n个帧的索引
		for( int i = 0; i < sequenceCount; i++ ) {
			// indexOfName has no bound, so the name must be in faceNames. readStringFrom always
			// consumes 32 bytes and ends the text at the first zero byte.
			sequenceKeys[i] = SpriteSheet.indexOfName( SpriteSheet.readStringFrom( owner, 32 ));//动画序列姿态
			// Integer arithmetic clamped to at least 1: a stored 124 gives 100, and a stored 1
			// gives 0, which becomes 1. The byte cast keeps the low 8 bits, so results above 127
			// turn negative.
			sequenceDurations[i] = (byte)Math.max( 1, SpriteSheet.readShortFrom( owner ) * 50 / 62 );//cal real frame delay
			sequenceFrameCounts[i] = SpriteSheet.readIntFrom( owner );//该序列帧数量
			sequenceFrames[i] = new short[sequenceFrameCounts[i]];
			for( int j = 0; j < sequenceFrameCounts[i]; j++ ) {
				sequenceFrames[i][j] = SpriteSheet.readShortFrom( owner );
			}
		}
	}

/*load function*/
	
	public static void load( SpriteAction action ) {
		// SpriteSheet sets the buffer and zeroes the position before calling this.
		action.readData();
	}

/*Get functions.*/
	
	public static int[] getSequenceKeys( SpriteAction obj ) {
		// Returns the live array, not a copy, like every getter below, so writes through them
		// change this action.
		return obj.sequenceKeys;
	}

	public static short[][] getSequenceFrames( SpriteAction obj ) {
		return obj.sequenceFrames;
	}

	public static byte[] getSequenceDurations( SpriteAction obj ) {
		return obj.sequenceDurations;
	}

	public static int[] getSequenceFrameCounts( SpriteAction obj ) {
		return obj.sequenceFrameCounts;
	}

	public static short[][] getLayerX( SpriteAction obj ) {
		return obj.layerX;
	}

	public static short[][] getLayerY( SpriteAction obj ) {
		return obj.layerY;
	}

	public static short[][] getLayerWidth( SpriteAction obj ) {
		return obj.layerWidth;
	}

	public static short[][] getLayerHeight( SpriteAction obj ) {
		return obj.layerHeight;
	}

	public static int[] getElementCounts( SpriteAction obj ) {
		return obj.elementCounts;
	}

	public static short[][] getElementIds( SpriteAction obj ) {
		return obj.elementIds;
	}

	public static short[] getFrameOffsetX( SpriteAction obj ) {
		return obj.frameOffsetX;
	}

	public static short[][] getElementOffsetX( SpriteAction obj ) {
		return obj.elementOffsetX;
	}

	public static short[] getFrameOffsetY( SpriteAction obj ) {
		return obj.frameOffsetY;
	}

	public static short[][] getElementOffsetY( SpriteAction obj ) {
		return obj.elementOffsetY;
	}

	public static int[] getBoxWidth( SpriteAction obj ) {
		return obj.boxWidth;
	}

	public static int[] getBoxHeight( SpriteAction obj ) {
		return obj.boxHeight;
	}

	public static int[] getBoxX( SpriteAction obj ) {
		return obj.boxX;
	}

	public static int[] getBoxY( SpriteAction obj ) {
		return obj.boxY;
	}
}
