/*
 * Holds one update-log record as five mutable fields with plain accessors and no checks; fecha is
 * kept as an int while hora is kept as a String.
 */
package welrenex.entity.Log;

public class UpdateLog {
	protected int idUPDLog;
	protected int fecha;
	protected String observ;
	protected int finalizado;
	protected String hora;
	
	public void setIdUPDLog(int idUPDLog){this.idUPDLog=idUPDLog;}
	public void setFecha(int fecha){this.fecha=fecha;}
	/**
	 * The accessor pair for field observ is named Observacion.
	 */
	public void setObservacion(String observ){this.observ=observ;}
	public void setFinalizado(int finalizado){this.finalizado=finalizado;}
	public void setHora(String hora){this.hora=hora;}
	
	public int getIdUPDLog(){return idUPDLog;}
	public int getFecha(){return fecha;}
	public String getObservacion(){return observ;}
	public String getHora(){return hora;}
	public int getFinalizado(){return finalizado;}
}
