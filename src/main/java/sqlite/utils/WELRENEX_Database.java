/*
 * Defines the app's SQLite schema through Android's SQLiteOpenHelper: the platform calls onCreate
 * when the file has no schema yet, and onUpgrade when the stored version is below the one given to
 * the constructor. onCreate builds the full current layout in one pass, with tables and indexes,
 * so a fresh install never runs the upgrade steps. onUpgrade wraps each statement in its own
 * try/catch that discards the error, so one failing step leaves the rest of its branch running.
 * The branches for versions 4 and 5 also set GlobalsVars.ActualizacionObligatoria.
 */
package sqlite.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import welrenex.main.GlobalsVars;

/**
 * Creates the schema on first open and migrates it one version at a time. Each upgrade branch
 * runs for any older version up to its target, so a jump of several versions runs each of them in
 * turn.
 */
public class WELRENEX_Database extends SQLiteOpenHelper {

	/**
	 * The helper compares this version with the one stored in the file to decide between onCreate
	 * and onUpgrade.
	 */
	public WELRENEX_Database(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * No statement here is wrapped in try/catch, so any failure propagates out of onCreate. The
	 * index statements are joined with semicolons and split back apart; split drops the trailing
	 * empty piece, so exactly five CREATE INDEX calls run.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		//CREACION DE TABLAS
		db.execSQL(
				new StringBuffer()
					.append("CREATE TABLE Rubros (")
					.append("codRub int not null unique, ")
					.append("descripcion varchar(60) not null, ")
					.append("primary key (codRub))")
					.toString());
		
		
		db.execSQL(
				new StringBuffer()
					.append("CREATE TABLE SubRubros (")
					.append("codSrb int not null unique, ")
					.append("descripcion varchar(60) not null, ")
					.append("primary key (codSrb))")
					.toString());
		
		
		db.execSQL(
				new StringBuffer()
					.append("CREATE TABLE Marcas (")
					.append("codMarca int not null unique, ")
					.append("descripcion varchar(60) not null, ")
					.append("primary key (codMarca))")
					.toString());
		
		
		db.execSQL(
				new StringBuffer()
					.append("CREATE TABLE EstadosStock (")
					.append("codEstado int not null unique, ")
					.append("descripcion varchar(60) not null, ")
					.append("PRIMARY KEY (codEstado))")
					.toString());
		
		
		// Articulos already has the columns that onUpgrade adds to older files (descuento, nuevo,
		// proximamente, demorado, id_promocion), so new and upgraded files share those column
		// names. Its foreign keys point at Rubros, Subrubros, Marcas and EstadosStock.
		db.execSQL(
				new StringBuffer()
					.append("CREATE TABLE Articulos (")
					.append("idArticulo int not null unique, ")
					.append("codArt varchar(20) not null, ")
					.append("descripcion varchar(100) not null, ")
					.append("precioLista float not null, ") //Precio de Lista
					.append("costo float not null default 0, ") //Costo
					.append("codRubro int not null, ")
					.append("codSrb int not null, ")
					.append("codMarca int not null, ")
					.append("rentabilidad float not null default 0, ") //Puede ser negativo!
					.append("precioVenta float not null default 0, ")
					.append("alicuota float not null default 0, ")
					.append("linkFoto varchar(100) null, ")
					.append("existencia int, ")	
					.append("discontinuado bit not null default 0, ")
					.append("habilitado bit not null default 1, ")
					.append("baja bit not null default 0, ")
					.append("codEstado int not null, ")
					.append("actualizado bit not null default 0, ")
					.append("merchandising bit not null default 0, ")
					.append("descuento float not null default 0,")
					.append("id_promocion bit not null default 0,")
					.append("nuevo bit not null default 0,")
					.append("proximamente bit not null default 0,")
					.append("demorado bit not null default 0,")
					.append("primary key (idArticulo), ")
					.append("foreign key (codRubro) references Rubros (codRubro), ")
					.append("foreign key (codSrb) references Subrubros(codSrb), ")
					.append("foreign key (codMarca) references Marcas (codMarca), ")
					.append("foreign key (codEstado) references EstadosStock (codEstado))")
					.toString());
		
		db.execSQL(
				new StringBuffer()
					.append("CREATE TABLE UnidadesDespacho ( ")
					.append("idUD int not null unique, ")
					.append("idArticulo int not null, ")
					.append("UnidadD float not null, ")
					.append("primary key (idUD), ")
					.append("foreign key (idArticulo) references Articulos (idArticulo))")
					.toString());
		
		
		// The composite key allows each ordered pair once, so (A, B) and (B, A) are separate rows.
		db.execSQL(
				new StringBuffer()
					.append("CREATE TABLE Equivalencias (")
					.append("idArticuloO int not null, ") 		//Articulo origen
					.append("idArticuloD int not null, ")		//Articulo destino
					.append("PRIMARY KEY (idArticuloO, idArticuloD), ")
					.append("FOREIGN KEY (idArticuloO) REFERENCES Articulos (idArticulo), ")
					.append("FOREIGN KEY (idArticuloD) REFERENCES Articulos (idArticulo))")
					.toString());
		
		
		db.execSQL(
				new StringBuffer()
					.append("CREATE TABLE Correos ( ")
					.append("idCorreo int not null unique, ")
					.append("correo varchar(60) null, ")
					.append("sector varchar(60) null, ")
					.append("consultaTecnica bit null, ")
					.append("pedidoEspecial bit null, ")
					.append("soporte bit null, ")
					.append("prioridad bit null, ")
					.append("primary key (idCorreo))")
					.toString());
		
		
		// Promociones has no primary key, so repeated id values are accepted; this layout matches
		// the one the version 5 upgrade recreates.
		db.execSQL(
				new StringBuffer()
					.append("CREATE TABLE Promociones ( ")
					.append("id int not null, ")
					.append("codigo varchar(20) null, ")
					.append("nombre varchar(60) null, ")
					.append("fecInicio varchar(20) null, ")
					.append("fecFin varchar(20) null, ")
					.append("estado bit null, ")
					.append("especial bit null, ")
					.append("descripcion varchar(500) null, ")
					.append("codArt varchar(20) null)")
					.toString());
		
		
			db.execSQL(
					new StringBuffer()
						.append("CREATE TABLE Clientes ( ")
						.append("idCliente int not null unique, ")
						.append("codcli int not null, ")
						.append("clave int null, ")
						.append("descuento float not null default 0, ")
						.append("primary key (idCliente))")
						.toString());
		
		
			// cant_items is a stored count; the version 3 upgrade recomputes it from
			// PedidosDetalle.
			db.execSQL(
					new StringBuffer()
						.append("CREATE TABLE Pedidos( ")
						.append("idPedidoC int not null unique, ")
						.append("pedDer int null, ")
						.append("idCliente int not null, ")
						.append("fecalta int not null, ")
						.append("importe float not null, ")
						.append("cant_items int not null, ")
						.append("observ varchar(200) null, ")
						.append("enviado bit not null default 0, ")
						.append("anulado bit not null default 0, ")
						.append("primary key (idPedidoC), ")
						.append("foreign key (idCliente) references Clientes (idCliente))")
						.toString());
		
			
			// Because the key is (idPedidoD, idPedidoC), the same idPedidoD may repeat across
			// orders: (1, 7) and (1, 8) can coexist.
			db.execSQL(
					new StringBuffer()
						.append("CREATE TABLE PedidosDetalle (")
						.append("idPedidoD int not null, ")
						.append("idPedidoC int not null, ")
						.append("idArticulo int not null, ")
						.append("cantidad float not null, ")
						.append("anulado bit not null default 0, ")
						.append("primary key (idPedidoD, idPedidoC), ")
						.append("foreign key (idPedidoC) references Pedidos (idPedidoC), ")
						.append("foreign key (idArticulo) references Articulos(idArticulo))")
						.toString());
			
			
			// hora is included here; the version 2 upgrade adds it to older files.
			db.execSQL(
					new StringBuffer()
						.append("CREATE TABLE UpdateLog (")
						.append("idUPDLog int NOT NULL UNIQUE, ")
						.append("fecha int NOT NULL, ")
						.append("observ text NOT NULL, ")
						.append("finalizado int, ")
						.append("hora varchar(8), ")
						.append("PRIMARY KEY (idUPDLog))")
						.toString());
			
			
			db.execSQL(
					new StringBuffer()
						.append("CREATE TABLE Links (")
						.append("idLink INTEGER NOT NULL UNIQUE, ")
						.append("URL TEXT NOT NULL, ")
						.append("PRIMARY KEY (idLink))")
						.toString());
			
			// Unlike the version 2 upgrade, creation here inserts no row, so the table starts
			// empty on new installs.
			db.execSQL(
					new StringBuffer()
						.append("CREATE TABLE Configuraciones (")
						.append("prVenta bit not null default 0, ")
						.append("prLista bit not null default 0, ")
						.append("prCosto bit not null default 0)")
						.toString());
			
			
			
		//CREACION DE INDICES
		for (String index :
				new StringBuffer()
					.append("CREATE INDEX idx_art_codart ON Articulos (codArt);")
					.append("CREATE INDEX idx_art_desc ON Articulos (descripcion);")
					.append("CREATE INDEX idx_rubros_desc ON Rubros (descripcion);")
					.append("CREATE INDEX idx_subrub_desc ON SubRubros (descripcion);")
					.append("CREATE INDEX idx_marcas_desc ON Marcas (descripcion);")
					.toString().split(";"))
			db.execSQL(index);

		// This only requests a garbage collection and has no effect on the schema.
		Runtime.getRuntime().gc();
	}

	/**
	 * Example: a file at version 2 opened with version 5 skips the first branch, because
	 * oldVersion is not <= 1, and then runs the version 3, 4 and 5 branches in order.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each statement has its own try, so a file that already has the column or table skips
		// that step and still runs the next one.
		if (oldVersion <= 1 && newVersion >= 2) {
			StringBuffer SQLSTR = new StringBuffer();

			try {
				SQLSTR
					.append("ALTER TABLE UpdateLog ADD COLUMN hora varchar(8)");
				db.execSQL(SQLSTR.toString());
			} catch (Exception e) {
				//Columna hora ya existe
			}

			try {
				SQLSTR = new StringBuffer();
				SQLSTR
					.append("CREATE TABLE Configuraciones (")
					.append("prVenta bit not null default 0, ")
					.append("prLista bit not null default 0, ")
					.append("prCosto bit not null default 0)");
				db.execSQL(SQLSTR.toString());
			} catch (Exception e) {
				//La tabla de configuraciones ya existe
			}

			// Seeds a row with each of the three flags given the value 'true'.
			try {
				SQLSTR = new StringBuffer();
				SQLSTR
					.append("INSERT INTO Configuraciones (")
					.append("prVenta, prLista, prCosto) ")
					.append("VALUES ('true', 'true', 'true')");
				db.execSQL(SQLSTR.toString());
			} catch (Exception e) {
				//La tabla de configuraciones ya tiene valores
			}
		}

		// Adds descuento and nuevo to Articulos, then recounts order items.
		if (oldVersion <= 2 && newVersion >= 3) {
			StringBuffer SQLSTR = new StringBuffer();	
			
			try {
				SQLSTR
					.append("ALTER TABLE Articulos ADD COLUMN descuento float NOT NULL DEFAULT 0;");
				db.execSQL(SQLSTR.toString());
			} catch (Exception e) {
				//La columna ya existe
			}
			
			try {
				SQLSTR = new StringBuffer();
				SQLSTR
					.append("ALTER TABLE Articulos ADD COLUMN nuevo bit NOT NULL DEFAULT 0;");
				db.execSQL(SQLSTR.toString());
			} catch (Exception e) {
				//La columna ya existe
			}
			
			try{
				SQLSTR = new StringBuffer();
				// A correlated subquery recounts each order's detail rows: an order with three
				// PedidosDetalle rows gets cant_items 3, and one with none gets 0, because COUNT
				// over no rows is 0. With no outer WHERE, every Pedidos row is updated.
				SQLSTR
					.append("UPDATE Pedidos SET cant_items = (SELECT COUNT(PedidosDetalle.idPedidoC)" + 
							" FROM PedidosDetalle WHERE Pedidos.idPedidoC = PedidosDetalle.idPedidoC);");
				db.execSQL(SQLSTR.toString());
			} catch (Exception e) {
				//No se pudo recalcular la cantidad de items
			}
			
		}
		
		// Creates Correos and a first Promociones layout that has a link column, and adds
		// proximamente and demorado to Articulos and a version column to Vendedores.
		if (oldVersion <= 3 && newVersion >= 4){
			StringBuffer SQLSTR = new StringBuffer();
			
			try {
				SQLSTR
					.append("CREATE TABLE Correos ( ")
					.append("idCorreo int not null unique, ")
					.append("correo varchar(60) null, ")
					.append("sector varchar(60) null, ")
					.append("consultaTecnica bit null, ")
					.append("pedidoEspecial bit null, ")
					.append("soporte bit null, ")
					.append("prioridad bit null, ")
					.append("primary key (idCorreo))");
				db.execSQL(SQLSTR.toString());
			} catch (Exception e){
				//La tabla ya existe
			}
			
			try {
				SQLSTR = new StringBuffer();
				SQLSTR
					.append("CREATE TABLE Promociones ( ")
					.append("id int not null, ")
					.append("codigo varchar(20) null, ")
					.append("nombre varchar(60) null, ")
					.append("fecInicio varchar(20) null, ")
					.append("fecFin varchar(20) null, ")
					.append("estado bit null, ")
					.append("link varchar(100) null, ")
					.append("codArt varchar(20) null)");
				db.execSQL(SQLSTR.toString());
			} catch (Exception e) {
				//La tabla ya existe
			}
			
			try{
				SQLSTR = new StringBuffer();
				SQLSTR.append("ALTER TABLE Articulos ADD COLUMN proximamente bit NOT NULL DEFAULT 0;");
				db.execSQL(SQLSTR.toString());
			} catch (Exception e){
				//La columna ya existe
			}
			
			try{
				SQLSTR = new StringBuffer();
				SQLSTR.append("ALTER TABLE Articulos ADD COLUMN demorado bit NOT NULL DEFAULT 0;");
				db.execSQL(SQLSTR.toString());
			} catch (Exception e){
				//La columna ya existe
			}
			
			try{
				SQLSTR = new StringBuffer();
				SQLSTR.append("ALTER TABLE Vendedores ADD COLUMN version FLOAT NOT NULL DEFAULT 0;");
				db.execSQL(SQLSTR.toString());
			} catch (Exception e){
				//La columna ya existe
			}
			
			// This is set whatever the outcome of the steps above, since their catches never stop
			// the branch.
			GlobalsVars.ActualizacionObligatoria = true;
		}
		
		// Adds id_promocion to Articulos and replaces Promociones with its current layout.
		if (oldVersion <= 4 && newVersion >= 5){
			StringBuffer SQLSTR = new StringBuffer();
			
			try{
				SQLSTR.append("ALTER TABLE Articulos ADD COLUMN id_promocion int NOT NULL DEFAULT 0;");
				db.execSQL(SQLSTR.toString());
			} catch (Exception e){
				//La columna ya existe
			}
			
			// Dropping Promociones discards its rows. A file going from version 3 to 5 therefore
			// creates the version 4 table above and drops it right away.
			try{
				SQLSTR = new StringBuffer();
				SQLSTR.append("DROP TABLE Promociones;");
				db.execSQL(SQLSTR.toString());
			} catch (Exception e){
				//La tabla no existe
			}
				
			// If the drop failed for a reason other than a missing table, this CREATE fails as
			// well and is ignored, leaving the earlier layout in place.
			try {
				SQLSTR = new StringBuffer();
				SQLSTR
					.append("CREATE TABLE Promociones ( ")
					.append("id int not null, ")
					.append("codigo varchar(20) null, ")
					.append("nombre varchar(60) null, ")
					.append("fecInicio varchar(20) null, ")
					.append("fecFin varchar(20) null, ")
					.append("estado bit null, ")
					.append("especial bit null, ")
					.append("descripcion varchar(500) null, ")
					.append("codArt varchar(20) null)");
				db.execSQL(SQLSTR.toString());
			} catch (Exception e) { 
				//La tabla ya existe
			}
			
			// This is set after every version 5 step, whatever their outcome.
			GlobalsVars.ActualizacionObligatoria = true;
		}
	
	}
}
