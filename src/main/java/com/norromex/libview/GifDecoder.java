/*
 * Parses GIF bytes into a linked list of GifFrame records and renders the frames to Bitmaps, with
 * LZW decoding and pixel expansion done natively. read parses the header, the global color table
 * and the first image. Each later nextFrame call parses one more image until the trailer sets
 * status to -1; after that, nextFrame cycles through the list and re-renders frames from their
 * stored offsets and disposal state. Each frame is composited over the earlier canvases held in
 * lastBitmap and prevBitmap, so frames must come in file order.
 */
package com.norromex.libview;

import android.graphics.Bitmap;

import com.norromex.show.default_.GifFrame;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GifDecoder{
	/* LZW decoding state shared with the native decoder; field names are read from native code */
	class Data{
		public int available;
		public int bi;
		public int bits;
		public int clear;
		public int code;
		public int code_mask;
		public int code_size;
		public int count;
		public int cur_i;
		public int data_size;
		public int datum;
		public int end_of_information;
		public int first;
		public int i;
		public int in_code;
		public int npix;
		public int old_code;
		public int pi;
		public int top;
	}
	
	/**
	 * Needs at least 10 bytes and checks only that the first three bytes read as GIF.
	 */
	public static boolean isGif(byte[] data){
		if((data==null)||(data.length<10)) return false;
		String tag="";
		
		for(int i=0;i<3;i++) tag+=(char)data[i];
		return tag.startsWith("GIF");
	}
	
	public int canvasWidth;
	public int canvasHeight;
	private byte[] rawData;
	private int bufferPos;
	/**
	 * Status is 0 while parsing is fine, -1 once every frame is parsed, 1 for a format error and 2
	 * when no data was given.
	 */
	private int status;
	private boolean hasGlobalColorTable;
	private int globalColorTableSize;
	private int[] globalColorTable;
	private int[] localColorTable;
	private int[] activeColorTable;
	private int bgColorIndex;
	private int bgColor;
	private int bgPixel;
	private int pixelAspect;
	private boolean hasLocalColorTable;
	private boolean interlaced;
	private int localColorTableSize;
	private int imageX;
	private int imageY;
	private int imageWidth;
	private int imageHeight;
	private int lastX;
	private int lastY;
	private int lastWidth;
	private int lastHeight;
	private int loopCount;
	
	public Lock lock=new ReentrantLock();
	
	private GifFrame firstFrame;
	private GifFrame currentFrame;
	private int frameCount;
	private boolean started;
	
	private byte[] block=new byte[256];
	private int blockSize=0;
	
	/**
	 * currentBitmap is the newest composite, lastBitmap the one before it and prevBitmap the one
	 * before that.
	 */
	private Bitmap prevBitmap;
	private Bitmap lastBitmap;
	private Bitmap currentBitmap;
	
	private int disposal;
	private int lastDisposal;
	private boolean hasTransparency;
	private int transparentIndex;
	public int delay;
	
	private byte[] indexPixels;
	private short[] prefix;
	private byte[] suffix;
	private byte[] pixelStack;
	
	private int decodedCount;
	private byte[] pendingBuf;
	
	private boolean decodeStarted;
	
	{
		loopCount=1;
		frameCount=0;
		currentFrame=null;
		hasTransparency=false;
		disposal=0;
		lastDisposal=0;
		started=false;
		delay=0;
		pendingBuf=null;
		decodeStarted=false;
	}
	
	/**
	 * decodeLzw calls decodeGif once per sub-block with the shared Data and stops when it returns
	 * 1. setPixels fills the canvas array that buildBitmap turns into the bitmap.
	 */
	public native int decodeGif(byte[] block,byte[] indexPixels,short[] prefix,byte[] suffix,byte[] pixelStack,Data data);
	public native void setPixels(byte[] indexPixels,int[] rgbs,int[] pixels,int canvasWidth,int canvasHeight,boolean interlaced,int imageX,int imageY,int imageWidth,int imageHeight);

	private Data decodeState=new Data();
	
	/**
	 * Copies up to length bytes, also bounded by the room left in buffer, and advances bufferPos.
	 * Returns the count, or -1 when nothing was copied, e.g. at end of data.
	 */
	private int readBytes(byte[] buffer,int off,int length){
		int minLength=Math.min(rawData.length-bufferPos,buffer.length-off);
		minLength=Math.min(minLength,length);

		if(minLength>0){
			for(int i=0;i<minLength;i++){
				buffer[i+off]=rawData[bufferPos];
				bufferPos++;
			}
		}else minLength=-1;
		return minLength;
	}

	
	/**
	 * With decodePixels true it appends a GifFrame that holds the descriptor offset and the
	 * disposal state needed to rebuild the frame. renderFrame passes false to rebuild a stored
	 * frame without appending it.
	 */
	private void readFrame(boolean decodePixels){
		int start=bufferPos;
		imageX=readShort();
		imageY=readShort();
		imageWidth=readShort();
		imageHeight=readShort();
		// A rectangle that reaches beyond the canvas sets status 1, e.g. imageX 60 with imageWidth
		// 50 on a 100-wide canvas. Reads past the end give -1 and fail here too.
		if((imageX<0)||(imageY<0)||(imageWidth<0)||(imageHeight<0)
				||(imageX+imageWidth>canvasWidth)||(imageY+imageHeight>canvasHeight)){
			status=1;
			return;
		}
		int packed=readByte();
		hasLocalColorTable=(packed&0x80)!=0;
		interlaced=(packed&0x40)!=0;
		// The size is 2 to the power n+1: low bits of 0 give 2 colors and 7 gives 256.
		localColorTableSize=2<<(packed&7);

		if(hasLocalColorTable){
			localColorTable=readColorTable(localColorTableSize);
			activeColorTable=localColorTable;
		}else{
			activeColorTable=globalColorTable;
			if(bgColorIndex==transparentIndex) bgColor=0;
		}
		
		int save=0;
		// The transparent entry becomes 0, which is fully transparent ARGB, while pixels are
		// expanded. The shared global table gets its color back after the bitmap is built.
		if(hasTransparency&&(activeColorTable!=null)){
			save=activeColorTable[transparentIndex];
			activeColorTable[transparentIndex]=0;
		}
		if(activeColorTable==null) status=1;
		if(hasError()) return;
		decodeLzw();
		skipBlocks();
		if(hasError()) return;
		buildBitmap();
		if(decodePixels){
			frameCount++;
			decodedCount++;
			
			GifFrame frame;
			if(firstFrame!=null){
				frame=firstFrame;
				while(frame.next!=null) frame=frame.next;
				frame.next=new GifFrame(this,start,delay);
				frame=frame.next;
			}else
				frame=firstFrame=currentFrame=new GifFrame(this,start,delay);
			
			frame.index=frameCount-1;
			frame.disposal=disposal;
			frame.hasTransparency=hasTransparency;
			frame.transparentIndex=transparentIndex;
			frame.lastDisposal=lastDisposal;
			frame.bgPixel=bgPixel;
			frame.lastX=lastX;
			frame.lastY=lastY;
			frame.lastWidth=lastWidth;
			frame.lastHeight=lastHeight;
		}
		
		if(hasTransparency) activeColorTable[transparentIndex]=save;
		updateLastFrame();
	}
	
	/**
	 * Reads ncolors RGB triples as opaque ARGB, e.g. 0x10 0x20 0x30 becomes 0xff102030. The table
	 * is 256 long, so any byte index is in range. A short read sets status 1 and returns null.
	 */
	private int[] readColorTable(int ncolors){
		int nbytes=3*ncolors;
		int[] tab=null;
		byte[] c=new byte[nbytes];
		int n=0;
		
		try{
			n=readFully(c);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(n<nbytes) this.status=1;
		else{
			tab=new int[256];
			for(int i=0,j=0;i<ncolors;){
				int r=c[j++]&0xff;
				int g=c[j++]&0xff;
				int b=c[j++]&0xff;
				tab[i++]=0xff000000|(r<<16)|(g<<8)|b;
			}
		}
		return tab;
	}
	
	private int readFully(byte[] buffer){
		return readBytes(buffer,0,buffer.length);
	}
	
	private void buildBitmap(){
		int[] pixels=null;
		if((pixels!=null)&&(pixels.length>=canvasWidth*canvasHeight));
		else pixels=new int[canvasWidth*canvasHeight];
		
		
		// A previous disposal of 0 leaves the canvas zeroed, which is transparent. A disposal of 3
		// starts from prevBitmap, two frames back, or from a blank canvas for the first three
		// frames. Other values start from lastBitmap, and 2 then clears the previous rectangle to
		// the background or to transparent.
		if(lastDisposal>0){
			if(lastDisposal==3){
				int tmp=decodedCount-2;
				if(tmp>0) lastBitmap=prevBitmap;
				else lastBitmap=null;
			}
			if(lastBitmap!=null){
				lastBitmap.getPixels(pixels,0,canvasWidth,0,0,canvasWidth,canvasHeight);
				if(lastDisposal==2){
					int c=0;
					if(!hasTransparency) c=bgPixel;
					
					for(int i=0;i<lastHeight;i++){
						// Row i of the old rectangle spans n1 to n2-1 of the row-major canvas,
						// e.g. width 100, lastX 10, lastY 5 and lastWidth 20 give 510 to 529 for
						// row 0.
						int n1=(lastY+i)*canvasWidth+lastX;
						int n2=n1+lastWidth;
						for(int k=n1;k<n2;k++) pixels[k]=c;
					}
				}
			}
		}
		setPixels(indexPixels,activeColorTable,pixels,canvasWidth,canvasHeight,interlaced,imageX,imageY,imageWidth,imageHeight);
		currentBitmap=Bitmap.createBitmap(pixels,canvasWidth,canvasHeight,Bitmap.Config.ARGB_4444);
	}
	
	private int decode(){
		resetState();
		if(rawData!=null){
			readHeader();
			if(!hasError()){
				readContents();
				if(frameCount<0) status=1;
			}
		}else status=2;
		return status;
	}
	
        /**
         * The buffers are reused across frames and replaced only when too small. For example, a
         * root size of 8 gives clear code 256, end code 257, first free code 258 and 9-bit codes.
         */
        private void decodeLzw(){
        	decodeState.npix=imageWidth * imageHeight;
        	if(this.indexPixels==null||this.indexPixels.length<decodeState.npix){
        		this.indexPixels=new byte[decodeState.npix];		/* Allocate new pixel array */
        	}
        	
        	if(this.prefix==null){
        		this.prefix=new short[4096];       
        	}if(this.suffix==null){
                this.suffix=new byte[4096];          
        	}if(this.pixelStack==null){
                this.pixelStack=new byte[4097];            
        	}
        	
        	decodeState.data_size=readByte();                              /* Read in the root code size */
        	// A size of 12 would make clear 4096 and overrun the 4096-entry tables in the loop
        	// below; a missing byte reads -1 and is rejected as well.
        	if((decodeState.data_size<0)||(decodeState.data_size>11)){
        		status=1;
        		return;
        	}
        	decodeState.clear=1<<decodeState.data_size;                    /* Equivalent to 2^data_size */
        	decodeState.end_of_information=decodeState.clear+1;                 /* Generate End of Information code */
        	decodeState.available=decodeState.clear+2;                        /* Conversation starts with next code and the clear code */
        	decodeState.old_code=-1;                              /* Indicates no code has been read in so far */
        	decodeState.code_size=decodeState.data_size+1;                         /* Start with one bit more than the root code size */
        	decodeState.code_mask=(1<<decodeState.code_size)-1;       /* Bit mask for current code_size */
        	decodeState.code=0;
        	while(decodeState.code<decodeState.clear){
        		this.prefix[decodeState.code]=0;
        		this.suffix[decodeState.code]=(byte)decodeState.code;
        		decodeState.code++;
        	}
        	decodeState.bi=decodeState.pi=decodeState.top=decodeState.first=decodeState.count=decodeState.bits=decodeState.datum=decodeState.cur_i=0;
        	
        	/* Feed data sub-blocks to the native decoder until it reports the end of the image data */
        	do{
        		decodeState.count=readBlock();
        	}while((decodeState.count>0)&&(decodeGif(block,indexPixels,prefix,suffix,pixelStack,decodeState)!=1));
        	
            // Pixels the stream did not supply get index 0, so a short image still fills its
            // rectangle.
            for(int v=decodeState.pi;v<decodeState.npix;v++) indexPixels[v]=0;
        }

	
	private boolean hasError(){
		return (status!=0)&&(status!=-1);
	}
	
	private void resetState(){
		status=0;
		frameCount=0;
		firstFrame=null;
		globalColorTable=localColorTable=null;
	}
	
	
	private int readByte(){
		int result=-1;
		if(bufferPos<rawData.length){
			result=rawData[bufferPos]&0xff;
			bufferPos++;
		}
		return result; 
	}
	
	/**
	 * Returns the number of bytes read into block. It returns 0 for the terminator, and also at
	 * end of data, where blockSize becomes -1. A short read sets status 1.
	 */
	private int readBlock(){
		blockSize=readByte();
		int i=0,tmp;
		
		if(blockSize>0){
			try{
				while(i<blockSize){
					tmp=readBytes(this.block,i,blockSize-i);
					if(tmp==-1) break;
					i+=tmp;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			if(i<blockSize) status=1;
		}
		return i;
	}
	
	/**
	 * Stops after one image or at the trailer. 0x2C starts an image and 0x21 an extension: 0xf9 is
	 * graphic control, 0xff is application, and other extensions are skipped. 0x00 is ignored, and
	 * any other byte is a format error.
	 */
	private void readContents(){
		boolean done=false;
		while(!(done||hasError())){
			try{
				switch(readByte()){
					case 0x2C:
						readFrame(true);
						done=true;
						break;
					case 0x21:
						switch(readByte()){
							case 0xf9:
								readGraphicControl();
								break;
							case 0xff:
								readBlock();
								String app="";
								for(int i=0;i<11;i++) app+=(char)block[i];
								if(app.equals("NETSCAPE2.0")) readLoopExt();
								else skipBlocks();
								break;
							default:
								skipBlocks();
						}
						break;
					case 0x3B:
						done=true;
						break;
					case 0x00:
						break;
					default:
						status=1;
				}
			}catch(OutOfMemoryError e){
				// Running out of memory with more than one frame unlinks the last node and lowers
				// the count, then parsing stops.
				if(frameCount>1){
					frameCount--;
					if(firstFrame!=null){
						GifFrame frame=firstFrame;
						GifFrame tmp,p=null;
						while(frame.next!=null){
							tmp=frame.next;
							p=frame;
							frame=tmp;
						}
						if(p!=null) p.next=null;
					}
				}
				return;
			}
		}
	}
	
	private void readGraphicControl(){
		
		readByte();
		int packed=readByte();
		disposal=(packed&0x1C)>>2;
		if(disposal==0) disposal=1;
		hasTransparency=(packed&1)!=0;
		// The delay is given in hundredths of a second and kept in milliseconds, e.g. 5 becomes
		// 50.
		delay=readShort()*10;
		transparentIndex=readByte();
		
		readByte();
	}
	
	private void readHeader(){
		String id="";
		for(int i=0;i<6;i++) id+=(char)readByte();
		if(!id.startsWith("GIF")){
			this.status=1;return;
		}
		readLogicalScreen();
		if(hasGlobalColorTable&&!hasError()){
			globalColorTable=readColorTable(globalColorTableSize);
			if(globalColorTable==null) this.status=1;
			else
				bgColor=globalColorTable[bgColorIndex];
		}
	}
	
	private void readLogicalScreen(){
		canvasWidth=readShort();
		canvasHeight=readShort();
		int packed=readByte();
		hasGlobalColorTable=(packed&0x80)!=0;
		globalColorTableSize=2<<(packed&7);
		bgColorIndex=readByte();
		pixelAspect=readByte();
	}
	
	private void readLoopExt(){
		do{
			readBlock();
			// A sub-block starting with 1 holds a little-endian loop count, e.g. the bytes 1, 3, 0
			// give 3.
			if(block[0]==1) loopCount=(block[1]&0xff)|((block[2]&0xff)<<8);
		}while((blockSize>0)&&!hasError());
	}
	
	private int readShort(){
		// Reads the low byte first, so 0x2C then 0x01 gives 300.
		return readByte()|(readByte()<<8);
	}
	
	/**
	 * Moves this frame's geometry, disposal and bitmap into the last slots for the next
	 * buildBitmap. It then clears the extension values, so a frame without its own graphic control
	 * gets the defaults.
	 */
	private void updateLastFrame(){
		lastDisposal=disposal;
		lastX=imageX;
		lastY=imageY;
		lastWidth=imageWidth;
		lastHeight=imageHeight;
		prevBitmap=lastBitmap;
		lastBitmap=currentBitmap;
		bgPixel=bgColor;
		
		disposal=0;
		hasTransparency=false;
		delay=0;
		localColorTable=null;
	}
	
	private void skipBlocks(){
		do{
			readBlock();
		}while((blockSize>0)&&!hasError());
	}
	
	/**
	 * Restores the frame's saved state but composites over whatever lastBitmap and prevBitmap hold
	 * now. The output matches the first decode only when frames are rendered in sequence, as
	 * nextFrame does.
	 */
	public Bitmap renderFrame(GifFrame frame){
		this.bufferPos=frame.offset;
		this.disposal=frame.disposal;
		this.hasTransparency=frame.hasTransparency;
		this.transparentIndex=frame.transparentIndex;
		this.lastDisposal=frame.lastDisposal;
		this.bgPixel=frame.bgPixel;
		this.decodedCount=frame.index;
		this.lastX=frame.lastX;
		this.lastY=frame.lastY;
		this.lastWidth=frame.lastWidth;
		this.lastHeight=frame.lastHeight;
		
		readFrame(false);
		
		return this.currentBitmap;
	}
	
	public GifFrame getCurrentFrame(){
		return this.currentFrame;
	}
	
	public Bitmap getCurrentBitmap(){
		return this.currentBitmap;
	}
	
	static{
		 System.loadLibrary("ywqc_emoticons");
	}
	
	public void read(byte[] data){
		this.rawData=data;
		this.bufferPos=0;
		this.decodeStarted=false;
		this.decode();
	}
	
	/**
	 * The first call returns firstFrame without advancing. While status is 0, reaching the end of
	 * the list parses another image, and when none remains status becomes -1. Passing the tail
	 * wraps to firstFrame with the bitmap history cleared. At status -1, each returned frame is
	 * re-rendered, so getCurrentBitmap matches it.
	 */
	public GifFrame nextFrame(){
		GifFrame frame=null;
		if(!started){
			started=true;
			frame=firstFrame;
		}else{
			if(currentFrame==null) return null;
			if(status==0){
				if(currentFrame.next==null) readContents();
				if(currentFrame.next==null) status=-1;
			}
			currentFrame=currentFrame.next;
			if(currentFrame==null){
				currentFrame=firstFrame;
				lastBitmap=prevBitmap=null;
			}
			if(status==-1) this.renderFrame(currentFrame);
			frame=currentFrame;
		}
		
		return frame;
	}
}
