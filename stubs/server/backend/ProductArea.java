package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend's small working replacement (see Backend), not the real service.
 * Products: brands, their product types and the products (models) of each type; document
 * classes of a brand and their documents. Seeded from seed-product.json; each document's file
 * (a PDF made from the pages the seed gives it, or plain text) goes into FileArea's files under
 * its url, where the app downloads it.
 */
public final class ProductArea implements Backend.Area {
	private static final String CATALOG = "catalog.api.service.example/v1/api/product/";
	private static final String DOCS = "train.api.service.example/v1/api/know/";

	public final List<JSONObject> brands = new ArrayList<>();
	public final List<JSONObject> types = new ArrayList<>();
	public final List<JSONObject> products = new ArrayList<>();
	public final List<JSONObject> docClasses = new ArrayList<>();
	public final List<JSONObject> docs = new ArrayList<>();

	@Override
	public void install(Backend backend) throws Exception {
		JSONObject seed = Backend.seed("product");
		addAll(brands, seed.getJSONArray("brands"));
		addAll(types, seed.getJSONArray("types"));
		addAll(products, seed.getJSONArray("products"));
		addAll(docClasses, seed.getJSONArray("docClasses"));
		addAll(docs, seed.getJSONArray("docs"));
		for (JSONObject doc : docs) {
			List<String> pages = doc.getJSONArray("pages").toJavaList(String.class);
			byte[] file = doc.getString("url").toLowerCase().endsWith(".pdf") ? pdf(pages)
					: String.join("\n", pages).getBytes(StandardCharsets.UTF_8);
			backend.area(FileArea.class).files.put(doc.getString("url"), file);
		}

		backend.route("api.service.example/v1/api/product/brandLists", request -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject brand : brands) {
				list.add(view(brand, "brandId", "brandName", "name", "logo", "coverImg", "knowOpen", "bannerLists"));
			}
			return page(list, request);
		});
		backend.route(CATALOG + "type/getTypeList", request -> {
			String brandId = request.json().getString("productBrandId");
			if (brandId != null && find(brands, "brandId", brandId) == null) {
				return Backend.fail(1, "品牌不存在");
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject type : types) {
				if (brandId == null || brandId.equals(type.getString("brandId"))) {
					list.add(typeView(type));
				}
			}
			return page(list, request);
		});
		backend.route(CATALOG + "model/getModelList", request -> {
			JSONObject body = request.json();
			return page(findProducts(body.getString("name"), body.getString("typeId"), body.getString("productBrandId")), request);
		});
		backend.route("api.service.example/v1/api/product/searchProducts", request -> {
			JSONObject body = request.json();
			return page(findProducts(body.getString("title"), body.getString("typeId"), body.getString("brandId")), request);
		});
		backend.route(CATALOG + "model/getModel", request -> {
			JSONObject product = find(products, "modelId", request.json().getString("id"));
			if (product == null) {
				return Backend.fail(1, "产品不存在");
			}
			return Backend.ok(productView(product));
		});

		backend.route(DOCS + "documentclassification/getDocumentClassificationList", request -> {
			JSONObject body = request.json();
			// The app sends the brand id as "productBranId".
			String brandId = body.getString("productBranId");
			String name = body.getString("name");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject docClass : docClasses) {
				if ((brandId == null || brandId.equals(docClass.getString("brandId")))
						&& (name == null || docClass.getString("name").contains(name))) {
					list.add(view(docClass, "documentClassificationId", "name", "coverImg"));
				}
			}
			return page(list, request);
		});
		backend.route(DOCS + "document/getDocumentList", request -> {
			JSONObject body = request.json();
			String classId = body.getString("documentClassificationId");
			String name = body.getString("name");
			if (classId != null && find(docClasses, "documentClassificationId", classId) == null) {
				return Backend.fail(1, "资料分类不存在");
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject doc : docs) {
				if ((classId == null || classId.equals(doc.getString("documentClassificationId")))
						&& (name == null || doc.getString("name").contains(name))) {
					list.add(view(doc, "name", "url", "size"));
				}
			}
			return page(list, request);
		});
	}

	private List<JSONObject> findProducts(String name, String typeId, String brandId) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject product : products) {
			JSONObject type = find(types, "typeId", product.getString("typeId"));
			if ((isBlank(name) || product.getString("name").contains(name))
					&& (isBlank(typeId) || typeId.equals(product.getString("typeId")))
					&& (isBlank(brandId) || brandId.equals(type.getString("brandId")))) {
				list.add(productView(product));
			}
		}
		return list;
	}

	private JSONObject typeView(JSONObject type) {
		return view(type, "typeId", "brandId", "name", "coverImg");
	}

	private JSONObject productView(JSONObject product) {
		JSONObject view = view(product, "modelId", "name", "coverImg", "description", "bannerList");
		JSONObject type = typeView(find(types, "typeId", product.getString("typeId")));
		// The search list shows each product's type and brand.
		type.put("productBrandVo", view(find(brands, "brandId", type.getString("brandId")), "brandId", "name"));
		view.put("productTypeVo", type);
		return view;
	}

	private static JSONObject page(List<JSONObject> list, Backend.Request request) {
		return Backend.ok(Backend.page(list, request.json().getIntValue("pageNo"), request.json().getIntValue("pageSize")));
	}

	static JSONObject view(JSONObject item, String... fields) {
		JSONObject view = new JSONObject(true);
		for (String field : fields) {
			view.put(field, item.get(field));
		}
		return view;
	}

	static JSONObject find(List<JSONObject> list, String field, String value) {
		for (JSONObject item : list) {
			if (value != null && value.equals(item.getString(field))) {
				return item;
			}
		}
		return null;
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}

	private static void addAll(List<JSONObject> list, JSONArray items) {
		for (Object item : items) {
			list.add((JSONObject) item);
		}
	}

	/** A small PDF with one page per text (ASCII text shows; the page count is what matters). */
	static byte[] pdf(List<String> pages) {
		List<String> objects = new ArrayList<>();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages.size(); i++) {
			kids.append(3 + 2 * i).append(" 0 R ");
		}
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.size() + " >>");
		for (int i = 0; i < pages.size(); i++) {
			String text = "BT /F1 18 Tf 72 720 Td (" + pages.get(i).replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents " + (4 + 2 * i)
					+ " 0 R /Resources << /Font << /F1 << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >> >> >> >>");
			objects.add("<< /Length " + text.getBytes(StandardCharsets.UTF_8).length + " >>\nstream\n" + text + "\nendstream");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.size(); i++) {
			xref.append(String.format("%010d 00000 n \n", out.size()));
			write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
		}
		int start = out.size();
		write(out, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		out.write(bytes, 0, bytes.length);
	}
}
