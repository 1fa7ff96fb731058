/*
 * Adapts a jakarta.activation DataHandler, built once from the data and its MIME type, to the AWT
 * Transferable interface. Flavor lists from the handler are converted to AWT DataFlavors. Incoming
 * AWT flavors are converted back to activation flavors before the handler is asked whether it
 * supports them or for the data.
 */
package net.dalvavo.emf.edit.provider.swing;

import jakarta.activation.ActivationDataFlavor;
import jakarta.activation.DataHandler;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link DataHandler}による{@link Transferable}インターフェースの実装
 */
public class DataHandlerTransferable implements Transferable {

	private static final Logger logger = LoggerFactory.getLogger(DataHandlerTransferable.class);

	private final DataHandler dataHandler;

	/**
	 * Representation class given to every activation flavor rebuilt from an AWT flavor, whatever
	 * representation class the AWT flavor itself carries.
	 */
	private Class<?> representationClass;

	/**
	 * コンストラクタ
	 * 
	 * @param data             data
	 * @param mimeType         data の型(MIME)
	 * @param representationClass ActivationDataFlavor の表現クラス
	 */
	public DataHandlerTransferable(Object data, String mimeType, Class<?> representationClass) {
		dataHandler = new DataHandler(data, mimeType);
		this.representationClass = representationClass;
	}

	/* (非 Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	@Override
	public DataFlavor[] getTransferDataFlavors() {

		ActivationDataFlavor[] dataFlavors = dataHandler.getTransferDataFlavors();
		List<DataFlavor> list = new ArrayList<>();
		// A conversion failure ends the loop. The exception is logged and only the flavors
		// converted before it are returned, so callers may get a shorter or empty array instead of
		// an exception.
		try {
			for (ActivationDataFlavor flavor : dataFlavors) {
				list.add(toDataFlavor(flavor));
			}
		} catch (ClassNotFoundException e) {
			logger.error("error has occurred.", e);
		}

		return list.toArray(new DataFlavor[0]);
	}

	/* (非 Javadoc)
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return dataHandler.isDataFlavorSupported(toActivationDataFlavor(flavor));
	}

	/* (非 Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {

		return dataHandler.getTransferData(toActivationDataFlavor(flavor));
	}

	/**
	 * Rebuilds the flavor from its MIME type and display name. The class loader passed is the one
	 * DataFlavor uses to resolve a representation class named in the MIME type.
	 */
	private DataFlavor toDataFlavor(ActivationDataFlavor flavor) throws ClassNotFoundException {
		return new DataFlavor(flavor.getMimeType(), flavor.getHumanPresentableName(),
				flavor.getRepresentationClass().getClassLoader());
	}

	private ActivationDataFlavor toActivationDataFlavor(DataFlavor flavor) {
		return new ActivationDataFlavor(representationClass, flavor.getMimeType(),
				flavor.getHumanPresentableName());
	}
}
