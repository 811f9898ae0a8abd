/**
 * Holds a private byte array image; its public methods have empty bodies.
 */
public class Mountain
{
  private byte[] getImage()  {
    return image;
  }

  private void setImage( byte[] i ){
    image = i;
  }

  public void destroyChunk(int x  )
  {
  }
  
  public void render()
  {
  }
private byte[] image ;
}
