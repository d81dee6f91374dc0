/*
 * Reads, writes and sizes the AVC decoder configuration record stored in MP4 files, keeping its
 * reserved bits so a parsed record writes back the same bits. The ByteBuffer constructor consumes
 * the record in stream order: four single bytes, two packed bytes, the sequence parameter sets,
 * the picture parameter sets and, for some profiles, an extension block. write emits the same
 * layout from the public fields, and getSize returns the byte count write produces, so a buffer
 * can be sized first. All three apply the same profile-and-hasExts test to decide on the
 * extension.
 */
package media.avc;

import com.coremedia.iso.IsoTypeReader;
import com.coremedia.iso.IsoTypeWriter;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.BitReaderBuffer;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.BitWriterBuffer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AvcDecoderConfigurationRecord
{
  public int          configurationVersion;
  public int          avcProfileIndication;
  public int          profileCompatibility;
  public int          avcLevelIndication;
  public int          lengthSizeMinusOne;
  public boolean      hasExts;
  public int          chromaFormat;
  public int          bitDepthLumaMinus8;
  public int          bitDepthChromaMinus8;
  /**
   * Each PaddingBits field holds the reserved bits written just before its packed field.
   */
  public int          lengthSizeMinusOnePaddingBits;
  public int          numberOfSequenceParameterSetsPaddingBits;
  public int          chromaFormatPaddingBits;
  public int          bitDepthLumaMinus8PaddingBits;
  public int          bitDepthChromaMinus8PaddingBits;
  
  /**
   * Each entry is one raw parameter set without its 16-bit length prefix; write adds the prefix
   * back.
   */
  public List<byte[]> sequenceParameterSets         = new ArrayList();
  public List<byte[]> pictureParameterSets          = new ArrayList();
  public List<byte[]> sequenceParameterSetExts      = new ArrayList();
  
  /**
   * Sets every reserved bit to 1: 63 is six 1-bits, 7 is three and 31 is five, matching the widths
   * write uses. Because hasExts is true, setting avcProfileIndication to 100, 110, 122 or 144
   * makes write and getSize include the extension block.
   */
  public AvcDecoderConfigurationRecord()
  {
    this.bitDepthLumaMinus8                       = 0;
    this.bitDepthChromaMinus8                     = 0;
    
    this.lengthSizeMinusOnePaddingBits            = 63;
    this.numberOfSequenceParameterSetsPaddingBits = 7;
    this.chromaFormatPaddingBits                  = 31;
    this.bitDepthLumaMinus8PaddingBits            = 31;
    this.bitDepthChromaMinus8PaddingBits          = 31;
    
    this.hasExts = true;
    this.chromaFormat = 1;
  }
  
  /**
   * Reads from the buffer's current position, and the padding defaults are overwritten by what the
   * stream holds. Lengths come from the data, so a truncated buffer makes ByteBuffer.get throw
   * BufferUnderflowException partway through.
   */
  public AvcDecoderConfigurationRecord(ByteBuffer paramByteBuffer)
  {
    this.bitDepthLumaMinus8               = 0;
    this.bitDepthChromaMinus8             = 0;
    
    this.lengthSizeMinusOnePaddingBits            = 63;
    this.numberOfSequenceParameterSetsPaddingBits = 7;
    this.chromaFormatPaddingBits                  = 31;
    this.bitDepthLumaMinus8PaddingBits            = 31;
    this.bitDepthChromaMinus8PaddingBits          = 31;
    
    this.configurationVersion = IsoTypeReader.readUInt8(paramByteBuffer);
    this.avcProfileIndication = IsoTypeReader.readUInt8(paramByteBuffer);
    this.profileCompatibility = IsoTypeReader.readUInt8(paramByteBuffer);
    this.avcLevelIndication   = IsoTypeReader.readUInt8(paramByteBuffer);
    
    // The two packed bytes are 6 reserved bits plus the 2-bit lengthSizeMinusOne, then 3 reserved
    // bits plus the 5-bit SPS count. A 5-bit count means at most 31 SPS entries can be described.
    BitReaderBuffer bitReader = new BitReaderBuffer(paramByteBuffer);
    this.lengthSizeMinusOnePaddingBits = bitReader.readBits(6);
    this.lengthSizeMinusOne = bitReader.readBits(2);
    this.numberOfSequenceParameterSetsPaddingBits = bitReader.readBits(3);
    
    int i = bitReader.readBits(5);
    for (int j = 0; j < i; j++)
    {
      byte[] arrayOfByte1 = new byte[IsoTypeReader.readUInt16(paramByteBuffer)];
      paramByteBuffer.get(arrayOfByte1);
      this.sequenceParameterSets.add(arrayOfByte1);
    }
    // The PPS count is a full byte, so it allows up to 255 entries.
    long l = IsoTypeReader.readUInt8(paramByteBuffer);
    
    for (int k = 0; k < l; k++)
    {
      byte[] arrayOfByte2 = new byte[IsoTypeReader.readUInt16(paramByteBuffer)];
      paramByteBuffer.get(arrayOfByte2);
      this.pictureParameterSets.add(arrayOfByte2);
    }
    this.hasExts = true;
    // Fewer than 4 remaining bytes cannot hold the extension, which needs three packed bytes (6+2,
    // 5+3 and 5+3 bits) plus a one-byte count.
    if (paramByteBuffer.remaining() < 4) {
      this.hasExts = false;
    }
    // only these profiles carry the chroma format / bit depth extension
    if ((this.hasExts) && 
      ((this.avcProfileIndication == 100) || 
      (this.avcProfileIndication == 110) || 
      (this.avcProfileIndication == 122) || 
      (this.avcProfileIndication == 144)))
    {
      BitReaderBuffer extsReader = new BitReaderBuffer(paramByteBuffer);
      this.chromaFormatPaddingBits = extsReader.readBits(6);
      this.chromaFormat = extsReader.readBits(2);
      this.bitDepthLumaMinus8PaddingBits = extsReader.readBits(5);
      this.bitDepthLumaMinus8 = extsReader.readBits(3);
      this.bitDepthChromaMinus8PaddingBits = extsReader.readBits(5);
      this.bitDepthChromaMinus8 = extsReader.readBits(3);
      
      l = IsoTypeReader.readUInt8(paramByteBuffer);
      for (int m = 0; m < l; m++)
      {
        byte[] arrayOfByte3 = new byte[IsoTypeReader.readUInt16(paramByteBuffer)];
        paramByteBuffer.get(arrayOfByte3);
        this.sequenceParameterSetExts.add(arrayOfByte3);
      }
    }
    else
    {
      // -1 marks the extension fields as not read from the stream.
      this.chromaFormat = -1;
      this.bitDepthLumaMinus8 = -1;
      this.bitDepthChromaMinus8 = -1;
    }
  }
  
  /**
   * Writes at the buffer's position, so the buffer needs at least getSize() bytes remaining.
   * Counts use 5 and 8 bits and lengths use 16 bits, so more than 31 SPS, 255 PPS or 255 extension
   * entries, or a set over 65535 bytes, cannot be represented.
   */
  public void write(ByteBuffer paramByteBuffer)
  {
    IsoTypeWriter.writeUInt8(paramByteBuffer, this.configurationVersion);
    IsoTypeWriter.writeUInt8(paramByteBuffer, this.avcProfileIndication);
    IsoTypeWriter.writeUInt8(paramByteBuffer, this.profileCompatibility);
    IsoTypeWriter.writeUInt8(paramByteBuffer, this.avcLevelIndication);
    
    BitWriterBuffer bitWriter = new BitWriterBuffer(paramByteBuffer);
    bitWriter.writeBits(this.lengthSizeMinusOnePaddingBits, 6);
    bitWriter.writeBits(this.lengthSizeMinusOne, 2);
    bitWriter.writeBits(this.numberOfSequenceParameterSetsPaddingBits, 3);
    bitWriter.writeBits(this.sequenceParameterSets.size(), 5);
    
    for (byte[] arrayOfByte1 : this.sequenceParameterSets)
    {
      IsoTypeWriter.writeUInt16(paramByteBuffer, arrayOfByte1.length);
      paramByteBuffer.put(arrayOfByte1);
    }
    IsoTypeWriter.writeUInt8(paramByteBuffer, this.pictureParameterSets.size());
    
    for (byte[] arrayOfByte2 : this.pictureParameterSets)
    {
      IsoTypeWriter.writeUInt16(paramByteBuffer, arrayOfByte2.length);
      paramByteBuffer.put(arrayOfByte2);
    }
    if ((this.hasExts) && 
      ((this.avcProfileIndication == 100) || 
      (this.avcProfileIndication == 110) || 
      (this.avcProfileIndication == 122) || 
      (this.avcProfileIndication == 144))) {
      // A fresh bit writer starts the extension at the current byte, after the PPS entries that
      // were written directly to the buffer.
      bitWriter = new BitWriterBuffer(paramByteBuffer);
      bitWriter.writeBits(this.chromaFormatPaddingBits, 6);
      bitWriter.writeBits(this.chromaFormat, 2);
      bitWriter.writeBits(this.bitDepthLumaMinus8PaddingBits, 5);
      bitWriter.writeBits(this.bitDepthLumaMinus8, 3);
      bitWriter.writeBits(this.bitDepthChromaMinus8PaddingBits, 5);
      bitWriter.writeBits(this.bitDepthChromaMinus8, 3);
      IsoTypeWriter.writeUInt8(paramByteBuffer, this.sequenceParameterSetExts.size());
      for (byte[] arrayOfByte3 : this.sequenceParameterSetExts)
      {
        IsoTypeWriter.writeUInt16(paramByteBuffer, arrayOfByte3.length);
        paramByteBuffer.put(arrayOfByte3);
      }
    }
  }
  
  /**
   * Example: with a profile outside the extension list, one 10-byte SPS and one 4-byte PPS give 6
   * + 12 + 1 + 6 = 25 bytes.
   */
  public long getSize()
  {
    // 6 covers the four header bytes and the two packed bytes.
    long l = 6L;
    for (byte[] arrayOfByte1 : this.sequenceParameterSets) {
      l += 2L + arrayOfByte1.length;
    }
    // One byte for the PPS count.
    l += 1L;
    for (byte[] arrayOfByte2 : this.pictureParameterSets) {
      l += 2L + arrayOfByte2.length;
    }
    if ((this.hasExts) && 
      ((this.avcProfileIndication == 100) || 
      (this.avcProfileIndication == 110) || 
      (this.avcProfileIndication == 122) || 
      (this.avcProfileIndication == 144)))
    {
      // Three packed extension bytes plus the one-byte count.
      l += 4L;
      for (byte[] arrayOfByte3 : this.sequenceParameterSetExts) {
        l += 2L + arrayOfByte3.length;
      }
    }
    return l;
  }
  
  /**
   * Lists the scalar fields only; the three parameter set lists are left out.
   */
  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("AvcDecoderConfigurationRecord{");
    builder.append("configurationVersion=").append(this.configurationVersion);
    builder.append(", avcProfileIndication=").append(this.avcProfileIndication);
    builder.append(", profileCompatibility=").append(this.profileCompatibility);
    builder.append(", avcLevelIndication=").append(this.avcLevelIndication);
    builder.append(", lengthSizeMinusOne=").append(this.lengthSizeMinusOne);
    builder.append(", hasExts=").append(this.hasExts);
    builder.append(", chromaFormat=").append(this.chromaFormat);
    builder.append(", bitDepthLumaMinus8=").append(this.bitDepthLumaMinus8);
    builder.append(", bitDepthChromaMinus8=").append(this.bitDepthChromaMinus8);
    builder.append(", lengthSizeMinusOnePaddingBits=").append(this.lengthSizeMinusOnePaddingBits);
    builder.append(", numberOfSequenceParameterSetsPaddingBits=").append(this.numberOfSequenceParameterSetsPaddingBits);
    builder.append(", chromaFormatPaddingBits=").append(this.chromaFormatPaddingBits);
    builder.append(", bitDepthLumaMinus8PaddingBits=").append(this.bitDepthLumaMinus8PaddingBits);
    builder.append(", bitDepthChromaMinus8PaddingBits=").append(this.bitDepthChromaMinus8PaddingBits);
    builder.append('}');
    return builder.toString();
  }
}
