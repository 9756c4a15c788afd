/*
 * Holds the fixed content table for the cell atlas as one enum, where each constant bundles the
 * Android resource ids for one screen: a title string, a body text, a drawable, and optionally a
 * child array, an image array and a quiz array. The constants come in three shapes, told apart by
 * their arguments. Intro rows pass a string id as body and 0 as child array. Menu rows pass 0 as
 * body and a child array id. Cell pages pass an array id as body, 0 as child array and an image
 * array. The constructors chain into the six-argument form and fill any absent image or quiz id
 * with 0, and the getters either return those raw ids or resolve them through a Context the caller
 * supplies.
 */
package se.valvifen.cellatlas.model;

import android.content.Context;

import se.valvifen.cellatlas.R;

/**
 * The constants' declaration order is their ordinal order. No field links a child row back to the
 * menu above it, so the parent and child relation exists only in the child array resources that
 * menu rows point to.
 */
public enum CellAtlasModel {
	/**
	 * The top most menu containing 
	 * - intro to Cell Atlas
	 */
	CELLATLAS_INTRO(R.string.cell_atlas_start_commentary, R.string.cell_atlas_start_commentary_text, R.drawable.atlas_menu_icon_placeholder, 0),
	/**
	 * Menu rows like this one pass 0 as body text and a child array id as the fourth argument.
	 * Calling getTextStrings on them would ask Resources for id 0, which Android rejects with
	 * Resources.NotFoundException.
	 */
	HEMATOPOIESIS(R.string.hematopoiesis_cell_atlas_start, 0, R.drawable.ic_atlas_menu_icon, R.array.hematopoiesis_enums),
	NORMALFINDINGS(R.string.normal_findings_cell_atlas_start, 0, R.drawable.ic_atlas_menu_icon, R.array.normal_findings_enums),
	ERYTHROCYTES(R.string.erythrocytes_cell_atlas_start, 0, R.drawable.ic_atlas_menu_icon, R.array.eryth_enums),
	THROMBOCYTES(R.string.thrombocytes_cell_atlas_start, 0, R.drawable.ic_atlas_menu_icon, R.array.thrombocytes_enums),
	OTHERFINDINGS(R.string.other_findings_cell_atlas_start, 0, R.drawable.ic_atlas_menu_icon, R.array.other_findings_enums),
	
	/**
	 * Hematopoiesis menu containing:
	 * - the intro to the Hematopoiesis topic
	 * - the children menus to Erythropoiesis, Myelopoiesis, Monopoiesis, Lymphopoiesis and Megakarypoiesis 
	 */
	HEMA_INTRO(R.string.cell_atlas_intro_title, R.string.hematopoiesis_intro_text, R.drawable.atlas_menu_icon_placeholder, 0),
	/**
	 * The hematopoiesis submenus have the same menu shape as the top level: the same drawable, a 0
	 * body and a child array id. Because they go through the four-argument constructor, their
	 * image and quiz ids both end up 0.
	 */
	HEMA_ERYTHROPOIESIS(R.string.hematopoiesis_erythtropoiesis, 0, R.drawable.ic_atlas_menu_icon, R.array.hema_erythropoiesis_enums),
	HEMA_MYELOPOIESIS(R.string.hematopoiesis_myelopoiesis, 0, R.drawable.ic_atlas_menu_icon, R.array.hema_myelopoiesis_enums),
	HEMA_MONOPOIESIS(R.string.hematopoiesis_monopoiesis, 0, R.drawable.ic_atlas_menu_icon, R.array.hema_monopoiesis_enums),
	HEMA_LYMPHOPOIESIS(R.string.hematopoiesis_lymphopoiesis, 0, R.drawable.ic_atlas_menu_icon, R.array.hema_lymphopoiesis_enums),
	HEMA_MEGAKARYPOIESIS(R.string.hematopoiesis_megakarypoiesis, 0, R.drawable.ic_atlas_menu_icon, R.array.hema_megakarypoiesis_enums),
	
	/**
	 * Lymphopoiesis menu containing: 
	 * - Lymphoblast
	 * - Prolymphocyte
	 * - Small lymphocyte
	 * - Large lymphocyte
	 * - Plasma cell
	 */
	HEMA_LYMPH_LYMPHOBLAST(R.string.hema_lymphopoiesis_lymphoblast_title, R.array.hema_lymphopoiesis_lymphoblast, R.drawable.lymphoblast1, 0, 
			R.array.hema_lymphopoiesis_lymphoblast_cell_images, R.array.lymphoblast_quiz),
	HEMA_LYMPH_PROLYMPHOCYTE(R.string.hema_lymphopoiesis_prolymphocye_title, R.array.hema_lymphopoiesis_prolymphocyte, R.drawable.prolymphocyte1, 0, 
			R.array.hema_lymphopoiesis_prolymphocyte_cell_images, R.array.prolymphocyte_quiz),
	/**
	 * Passing five arguments selects the no-quiz constructor. For this constant the chain calls
	 * the six-argument form with quizImagesResId 0, so getCellImagesArrayResId returns the small
	 * lymphocyte image array while getQuizImagesResId returns 0.
	 */
	HEMA_LYMPH_SMALL_LYMPHOCYTE(R.string.hema_lymphopoiesis_small_lymphocyte_title, R.array.hema_lymphopoiesis_small_lymphocyte, R.drawable.small_lymphocyte1, 0,
			R.array.hema_lymphopoiesis_small_lymphocyte_cell_images),
	HEMA_LYMPH_LARGE_LYMPHOCYTE(R.string.hema_lymphopoiesis_large_lymphocyte_title, R.array.hema_lymphopoiesis_large_lymphocyte, R.drawable.large_lymphocyte1, 0,
			R.array.hema_lymphopoiesis_large_lymphocyte_cell_images, R.array.large_lymphocyte_quiz),
	HEMA_LYMPH_PLASMA_CELL(R.string.hema_lymphopoiesis_plasma_cell_title, R.array.hema_lymphopoiesis_plasma_cell, R.drawable.plasma_cell1, 0,
			R.array.hema_lymphopoiesis_plasma_cell_cell_images, R.array.plasma_cell_quiz),
	
	/**
	 * Megakarypoiesis menu containing:
	 * - Megakaryoblast
	 * - Megakaryocyte
	 * - Micromegakaryocyte
	 * - Giant thrombocyte
	 * - Large thrombocyte
	 * - Thrombocyte
	 */
	HEMA_MEGA_MEGAKARYOBLAST(R.string.hema_megakarypoiesis_megakaryoblast_title, R.array.hema_megakarypoiesis_megakaryoblast, R.drawable.megakaryoblast1,0,
			R.array.hema_megakarypoiesis_megakaryoblast_cell_images, R.array.megakaryoblast_quiz),
	HEMA_MEGA_MEGAKARYOCYTE(R.string.hema_megakarypoiesis_megakaryocyte_title, R.array.hema_megakarypoiesis_megakaryocyte, R.drawable.megakaryocyte1,0,
			R.array.hema_megakarypoiesis_megakarocyte_cell_images, R.array.megakaryocyte_quiz),
	HEMA_MEGA_MICROMEGAKARYOCYTE(R.string.hema_megakarypoiesis_micromegakaryocyte_title, R.array.hema_megakarypoiesis_micromegakaryocyte, R.drawable.micromegakaryocyte5,0,
			R.array.hema_megakarypoiesis_micromegakaryocyte_cell_images, R.array.micromegakaryocyte_quiz),
	HEMA_MEGA_GIANT_THROMBOCYTE(R.string.hema_megakarypoiesis_giant_thrombocyte_title, R.array.hema_megakarypoiesis_giant_thrombocyte, R.drawable.giant_thrombocyte1,0,
			R.array.hema_megakarypoiesis_giant_thrombocyte_cell_images, R.array.giant_thrombocyte_quiz),
	HEMA_MEGA_LARGE_THROMBOCYTE(R.string.hema_megakarypoiesis_large_thrombocyte_title, R.array.hema_megakarypoiesis_large_thrombocyte, R.drawable.large_thrombocyte1,0,
			R.array.hema_megakarypoiesis_large_thrombocyte_cell_images, R.array.large_thrombocyte_quiz),
	HEMA_MEGA_THROMBOCYTE(R.string.hema_megakarypoiesis_thrombocyte_title, R.array.hema_megakarypoiesis_thrombocyte, R.drawable.thrombocyte1,0,
			R.array.hema_megakarypoiesis_thrombocyte_cell_images),
	
	/**
	 * Monopoiesis menu containing:
	 * - Promonocyte
	 * - Monocyte
	 */
	HEMA_MONO_PROMONOCYTE(R.string.hema_monopoiesis_promonocyte_title, R.array.hema_monopoiesis_promonocyte, R.drawable.promonocyte1,0,
			R.array.hema_monopoiesis_promonocyte_cell_images, R.array.promonocyte_quiz),
	HEMA_MONO_MONOCYTE(R.string.hema_monopoiesis_monocyte_title, R.array.hema_monopoiesis_monocyte, R.drawable.monocyte1, 0,
			R.array.hema_monopoiesis_monocyte_cell_images, R.array.monocyte_quiz),
	
	/**
	 * Myelopoiesis menu containing:
	 * - Myeloblast
	 * - Promyelocyte
	 * - Myelocyte
	 * - Metamyelocyte
	 * - Band neutrophil
	 * - Segmented neutrophil
	 * - Eosinophil
	 * - Basophil
	 */
	HEMA_MYELO_MYELOBLAST(R.string.hema_myelopoiesis_myeloblast_title, R.array.hema_myelopoiesis_myeloblast, R.drawable.myeloblast3, 0,
			R.array.hema_myelopoiesis_myeloblast_cell_images, R.array.myeloblast_quiz),
	HEMA_MYELO_PROMYELOCYTE(R.string.hema_myelopoiesis_promyelocyte_title, R.array.hema_myelopoiesis_promyelocyte, R.drawable.promyelocyte1, 0,
			R.array.hema_myelopoiesis_promyelocyte_cell_images, R.array.promyelocyte_quiz),
	HEMA_MYELO_MYELOCYTE(R.string.hema_myelopoiesis_myelocyte_title, R.array.hema_myelopoiesis_myelocyte, R.drawable.myelocyte1, 0,
			R.array.hema_myelopoiesis_myelocyte_cell_images, R.array.myelocyte_quiz),
	HEMA_MYELO_METAMYELOCYTE(R.string.hema_myelopoiesis_metamyelocyte_title, R.array.hema_myelopoiesis_metamyelocyte, R.drawable.metamyelocyte1, 0,
			R.array.hema_myelopoiesis_metamyelocyte_cell_images, R.array.metamyelocyte_quiz),
	HEMA_MYELO_BAND_NEUTROPHIL(R.string.hema_myelopoiesis_band_neutrophil_title, R.array.hema_myelopoiesis_band_neutrophil, R.drawable.band_neutrophil1, 0,
			R.array.hema_myelopoiesis_band_neutrophil_cell_images, R.array.band_neutrophil_quiz),
	HEMA_MYELO_SEGMENTED_NEUTROPHIL(R.string.hema_myelopoiesis_segmented_neutrophil_title, R.array.hema_myelopoiesis_segmented_neutrophil, R.drawable.segmented_neutrophil1, 0,
			R.array.hema_myelopoiesis_segmented_neutrophil_cell_images, R.array.segmented_neutrophil_quiz),
    /**
     * The image array here is the normal-findings eosinophil array, the same id
     * NORMAL_FINDINGS_EOSINOPHIL passes. Editing that one array resource therefore changes the
     * images on both pages.
     */
    HEMA_MYELO_EOSINOPHIL(R.string.hema_myelopoiesis_eosinophil_title, R.array.hema_myelopoiesis_eosinophil, R.drawable.eosiniphil1,0,
    		R.array.normal_findings_eosinophil_cell_images),
	HEMA_MYELO_BASOPHIL(R.string.hema_myelopoiesis_basophil_title, R.array.hema_myelopoiesis_basophil, R.drawable.basophil1, 0,
			R.array.hema_myelopoiesis_basophil_cell_images, R.array.basophil_quiz),

	/**
	 * Erythropoiesis menu containing:
	 * - Proerythroblast
	 * - Basophilic erythroblast
	 * - Polychromatic erythroblast
	 * - Orthochromatic erythroblast
	 * - Polychromatic erythrocyte
	 * - Erythrocyte
	 */
	HEMA_ERYTH_PROERYTHROBLAST(R.string.hema_eryth_proerythroblast_title, R.array.hema_erythropoiesis_proerythroblast, R.drawable.proerythroblast1, 0,
			R.array.hema_erythropoiesis_proerytroblast_cell_images, R.array.proerythroblast_quiz),
	HEMA_ERYTH_BASOPHILIC_ERYTH(R.string.hema_eryth_basophilic_erythroblast_title, R.array.hema_erythropoiesis_basophilic_erythroblast, R.drawable.basophilic_erythroblast1,0,
			R.array.hema_erythropoiesis_basophilic_erythroblast_cell_images, R.array.basophilic_erythroblast_quiz),
	HEMA_ERYTH_POLYCHROMATIC_ERYTH_BLAST(R.string.hema_eryth_polychromatic_erythroblast_title, R.array.hema_erythropoiesis_polychromatic_erythroblast, R.drawable.polycromatic_erythroblast1,0,
			R.array.hema_erythropoiesis_polychromatic_erythroblast_cell_images, R.array.polycromatic_erythroblast_quiz),
	HEMA_ERYTH_ORTHO_ERYTH(R.string.hema_eryth_orthochromatic_title, R.array.hema_orthochromatic_erythroblast, R.drawable.orthocromatic_erythroblast6, 0,
			R.array.hema_erythropoiesis_orthocromatic_erythroblast_cell_images, R.array.orthocromatic_erythroblast_quiz),
	HEMA_ERYTH_POLY_ERYTH_CYTE(R.string.hema_eryth_polychromatic_erythrocyte_title, R.array.hema_erythropoiesis_polychromatic_erythrocyte, R.drawable.polycromatic_erythrocyte1,0,
			R.array.hema_erythropoiesis_polycromatic_erythrocyte_cell_images, R.array.polycromatic_erythrocyte_quiz),
	HEMA_ERYTH_ERYTHROCYTE(R.string.hema_eryth_erythrocyte_title, R.array.hema_erythropoiesis_erythrocyte, R.drawable.erythrocyte1, 0,
			R.array.hema_erythropoiesis_erythrocyte_cell_images),

	/**
	 * Normal findings menu containing:
	 * - Band neutrophil
	 * - Segmented neutrophil
	 * - Eosinophil
	 * - Basophil
	 * - Small lymphocyte
	 * - Large lymphocyte
	 * - Monocyte
	 */
	NORMAL_FINDINGS_INTRO(R.string.cell_atlas_intro_title, R.string.normal_findings_intro, R.drawable.atlas_menu_icon_placeholder, 0),
	/**
	 * The normal-findings pages have body and image arrays of their own, but several reuse quiz
	 * arrays from the hematopoiesis pages. For example, band_neutrophil_quiz is also the last
	 * argument of HEMA_MYELO_BAND_NEUTROPHIL, and basophil_quiz and monocyte_quiz are shared the
	 * same way.
	 */
	NORMAL_FINDINGS_BAND_NEUTROPHIL(R.string.normal_findings_band_neutrophil_title, R.array.normal_findings_band_neutrophil, R.drawable.band_neutrophil1, 0,
			R.array.normal_findings_band_neutrophil_cell_images, R.array.band_neutrophil_quiz),
	NORMAL_FINDINGS_SEGMENTED_NEUTROPHIL(R.string.normal_findings_segmented_neutrophil_title, R.array.normal_findings_segmented_neutrophil, R.drawable.segmented_neutrophil1, 0,
			R.array.normal_findings_segmented_neutrophil_cell_images),
	NORMAL_FINDINGS_EOSINOPHIL(R.string.normal_findings_eosinophil_title, R.array.normal_findings_eosinophil, R.drawable.eosiniphil1, 0,
			R.array.normal_findings_eosinophil_cell_images, R.array.eosinophils_quiz),
	NORMAL_FINDINGS_BASOPHIL(R.string.normal_findings_basophil_title, R.array.normal_findings_basophil, R.drawable.basophil1, 0,
			R.array.normal_findings_basophil_cell_images, R.array.basophil_quiz),
	NORMAL_FINDINGS_SMALL_LYMPHOCYTE(R.string.normal_findings_small_Lymphocyte_title, R.array.normal_findings_small_lymphocyte, R.drawable.small_lymphocyte1, 0,
			R.array.normal_findings_small_lymphocyte_cell_images, R.array.small_lymphocyte_quiz),
	NORMAL_FINDINGS_LARGE_LYMPHOCYTE(R.string.normal_findings_large_lymphocyte_title, R.array.normal_findings_large_lymphocyte, R.drawable.large_lymphocyte1, 0,
			R.array.normal_findings_large_lymphocyte_cell_images),
	NORMAL_FINDINGS_MONOCYTE(R.string.normal_findings_monocyte_title, R.array.normal_findings_monocyte, R.drawable.monocyte1, 0,
			R.array.normal_findings_monocyte_cell_images, R.array.monocyte_quiz),

	/**
	 * Other findings menu containing:
	 * - Auer rod
	 * - Hairy cell
	 * - Sezary cell
	 * - Abnormal lymphocytes
	 * - Abnormal reactive lymphocytes
	 * - Hypersegmented neutrophil (Bowel)
	 * - Hyposegmented neutrophil (Pelger-Huet)
	 * - Toxic granulation
	 * - Hypogranulated neutrophil
	 * - Döhle bodies
	 * - Pelger-Huet
	 * - Platelet satellitism
	 * - Nucleated red blood cell
	 */
	OTHER_FINDINGS_INTRO(R.string.cell_atlas_intro_title, R.string.other_findings_intro, R.drawable.atlas_menu_icon_placeholder, 0),
	/**
	 * Auer rod passes only five arguments, so its quiz id is 0. The same holds for the abnormal
	 * lymphocyte and nucleated red blood cell entries in this block, while every other entry here
	 * passes a quiz array.
	 */
	OTHER_FINDINGS_AUER_ROD(R.string.other_findings_auer_rod_title, R.array.other_findings_auer_rod, R.drawable.auer_rod1, 0,
			R.array.other_findings_auer_rod_cell_images),
	OTHER_FINDINGS_HAIRY_CELL(R.string.other_findings_hairy_cell_title, R.array.other_findings_hairy_cell, R.drawable.hairy_cell1, 0,
			R.array.other_findings_hairy_cell_cell_images,R.array.hairy_cell_quiz),
	OTHER_FINDINGS_SEZARY_CELL(R.string.other_findings_sezary_cell_title, R.array.other_findings_sezary_cell, R.drawable.sezary_cell1, 0,
			R.array.other_findings_sezary_cell_cell_images, R.array.sezary_cell_quiz),
	OTHER_FINDINGS_ABNORMAL_LYMPHOCYTE(R.string.other_findings_abnormal_lymphocyte_title, R.array.other_findings_abnormal_lymphocytes, R.drawable.abnormal_lymphocyte1, 0,
			R.array.other_findings_abnormal_lymphocyte_cell_images),
	OTHER_FINDINGS_REACTIVE_LYMPHOCYTE(R.string.other_findings_abnormal_reactive_title, R.array.other_findings_reactive_lymphocytes, R.drawable.abnormal_reactive1, 0,
			R.array.other_findings_reactive_lymphocyte_cell_images, R.array.abnormal_reactive_quiz),
	OTHER_FINDINGS_HYPERSEGMENTED(R.string.other_findings_hypersegmented_neutrophil_title, R.array.other_findings_hypersegmented_neutrophilis, R.drawable.hypersegmented_neutrophil1, 0,
			R.array.other_findings_hypersegmented_neutrophil_cell_images, R.array.hypersegmented_neutrophil_quiz),
	OTHER_FINDINGS_HYPOSEGMENTED(R.string.other_findings_hyposegmented_neutrophil_title, R.array.other_findings_hyposegmented_neutrophilis, R.drawable.hyposegmented_neutrophil1, 0,
			R.array.other_findings_hyposegmented_neutrophils, R.array.hyposegmented_neutrophil_quiz),
	OTHER_FINDINGS_TOXIC(R.string.other_findings_toxic_granulation_title, R.array.other_findings_toxic_granulation, R.drawable.toxic_granulation1, 0,
			R.array.other_findings_toxic_granulation_cell_images, R.array.toxic_granulation_quiz),
	OTHER_FINDINGS_HYPOGRANULATED(R.string.other_findings_hypogranulated_neutrophils_title, R.array.other_findings_hypogranulated_neutrophilis, R.drawable.hypogranulated_neutrophil1, 0,
			R.array.other_findings_hypogranulated_neutrophils, R.array.hypogranulated_neutrophil_quiz),
	OTHER_FINDINGS_DOHLE_BODIES(R.string.other_findings_dohle_bodies_title, R.array.other_findings_dohle_bodies, R.drawable.dohle_bodies1, 0,
			R.array.other_findings_dohle_bodies_cell_images, R.array.dohle_bodies_quiz),
	OTHER_FINDINGS_PELGER_HUET(R.string.other_findings_pelger_huet_title, R.array.other_findings_pelger_huet, R.drawable.pelger_huet1, 0,
			R.array.other_findings_pelger_huet_cell_images, R.array.pelger_huet_quiz),
	OTHER_FINDINGS_PLATELET(R.string.other_findings_platelet_title, R.array.other_findings_platelet_satellisism, R.drawable.platelet_satellitism1, 0,
			R.array.other_findings_platelet_satellitism_cell_images, R.array.platelet_satellitism_quiz),
	OTHER_FINDINGS_NUCLEATED(R.string.other_findings_nucleated_title, R.array.other_findings_nucleated_red_blood_cell, R.drawable.nucleated_red_blood_cell1, 0,
			R.array.other_findings_nucleated_red_blood_cell_cell_images),
	
	/**
	 * Erythrocytes menu containing:
	 * - Color
	 * - Size
	 * - Shape
	 * - Inclusions
	 */
	ERYTH_INTRO(R.string.cell_atlas_intro_title, R.string.eryth_intro, R.drawable.atlas_menu_icon_placeholder, 0),
	/**
	 * These four rows are menus, like ERYTHROCYTES above them. The pages named after their groups
	 * start at ERYTH_SIZE_NORMOCYTES and are declared in the order size, shape, color, inclusions,
	 * which differs from the order of these four rows.
	 */
	ERYTH_COLOR(R.string.eryth_color_title, 0, R.drawable.ic_atlas_menu_icon, R.array.eryth_color_enums),
	ERYTH_SIZE(R.string.eryth_size_title, 0, R.drawable.ic_atlas_menu_icon, R.array.eryth_size_enums),
	ERYTH_SHAPE(R.string.eryth_shape_title, 0, R.drawable.ic_atlas_menu_icon, R.array.eryth_shape_enums),
	ERYTH_INCLUSIONS(R.string.eryth_inclusions_title, 0, R.drawable.ic_atlas_menu_icon, R.array.eryth_inclusions_enums),
	/**
	 * Every erythrocyte page from here through ERYTH_INCLUSIONS_PARASITES uses the five-argument
	 * form, so none of them carries a quiz id.
	 */
	ERYTH_SIZE_NORMOCYTES(R.string.eryth_size_normocytes_title, R.array.eryth_size_normocytes, R.drawable.normocytes1, 0,
			R.array.eryth_size_normocytes_cell_images),
	ERYTH_SIZE_ANISOCYTOSIS(R.string.eryth_size_anisocytosis_title, R.array.eryth_size_anisocytosis, R.drawable.anisocytosis1, 0,
			R.array.eryth_size_anisocytosis_cell_images),
	ERYTH_SIZE_MICROCYTES(R.string.eryth_size_microcytes_title, R.array.eryth_size_microcytes, R.drawable.microcytes1, 0,
			R.array.eryth_size_microcytes_cell_images),
	ERYTH_SIZE_MACROCYTES(R.string.eryth_size_macrocytes_title, R.array.eryth_size_macrocytes, R.drawable.macrocytes1, 0,
			R.array.eryth_size_macrocytes_cell_images),
	ERYTH_SHAPE_POIKILOCYTOSIS(R.string.eryth_shape_poikilocytosis_title, R.array.eryth_shape_poikilocytosis, R.drawable.poikilocytosis1, 0,
			R.array.eryth_shape_poikilocytes_cell_images),
	ERYTH_SHAPE_TARGET_CELLS(R.string.eryth_shape_target_cells_title, R.array.eryth_shape_target_cells, R.drawable.target_cells1, 0,
			R.array.eryth_shape_target_cells_cell_images),
	ERYTH_SHAPE_SCHISTOCYTES(R.string.eryth_shape_schistocytes_title, R.array.eryth_shape_schistocytes, R.drawable.schistocytes1, 0,
			R.array.eryth_shape_schistocytes_cell_images),
	ERYTH_SHAPE_HELMET_CELLS(R.string.eryth_shape_helmet_cells_title, R.array.eryth_shape_helmet_cells, R.drawable.helmet_cells1, 0,
			R.array.eryth_shape_helmet_cells_cell_images),
	ERYTH_SHAPE_SICKLE_CELLS(R.string.eryth_shape_sickle_cells_title, R.array.eryth_shape_sickle_cells, R.drawable.sickle_cells1, 0,
			R.array.eryth_shape_sickle_cells_cell_images),
	ERYTH_SHAPE_SPHEROCYTES(R.string.eryth_shape_spherocytes_title, R.array.eryth_shape_spherocytes, R.drawable.spherocytes1, 0,
			R.array.eryth_shape_spherocytes_cell_images),
	ERYTH_SHAPE_ELLIPTOCYTES(R.string.eryth_shape_elliptocytes_title, R.array.eryth_shape_eliptocytes, R.drawable.eliptocytes1, 0,
			R.array.eryth_shape_eliptocytes_cell_images),
	ERYTH_SHAPE_OVALOCYTES(R.string.eryth_shape_ovalocytes_title, R.array.eryth_shape_ovalocytes, R.drawable.ovalocytes1, 0,
			R.array.eryth_shape_ovalocytes_cell_images),
	ERYTH_SHAPE_TEAR_DROP_CELLS(R.string.eryth_shape_tear_drop_cells_title, R.array.eryth_shape_teardrop_cells, R.drawable.tear_drop_cells1, 0,
			R.array.eryth_shape_tear_drop_cells_cell_images),
	ERYTH_SHAPE_STOMATOCYTES(R.string.eryth_shape_stomatocytes_title, R.array.eryth_shape_stomatocytes, R.drawable.stomatocytes1, 0,
			R.array.eryth_shape_stomatocytes_cell_images),
	ERYTH_SHAPE_ACANTHOCYTES(R.string.eryth_shape_acanthocytes_title, R.array.eryth_shape_acanthocytes, R.drawable.acanthocytes1, 0,
			R.array.eryth_shape_acanthocytes_cell_images),
	ERYTH_SHAPE_ECHINOCYTES(R.string.eryth_shape_echinocytes_title, R.array.eryth_shape_echinocytes, R.drawable.echinocytes1, 0,
			R.array.eryth_shape_echinocytes_cell_images),
	ERYTH_COLOR_POLYCHROMASIA(R.string.eryth_color_polychromasia_title, R.array.eryth_color_polychromasia, R.drawable.polychromasia1, 0,
			R.array.eryth_color_polychromasia_cell_images),
	ERYTH_COLOR_HYPOCHROMASIA(R.string.eryth_color_hypochromasia_title, R.array.eryth_color_hypochromasia, R.drawable.hypochromasia1, 0,
			R.array.eryth_color_hypochromasia_cell_images),
	ERYTH_COLOR_HYPERCHROMASIA(R.string.eryth_color_hyperchromasia_title, R.array.eryth_color_hyperchromasia, R.drawable.hyperchromasia1, 0,
			R.array.eryth_color_hyperchromasia1_cell_images),
	ERYTH_INCLUSIONS_HOWELL_JOLLY_BODIES(R.string.eryth_inclusions_howell_jolly_bodies_title, R.array.eryth_inclusions_howell_jolly_bodies, R.drawable.howell_jolly_bodies1, 0,
			R.array.eryth_inclusions_howell_jolly_bodies_cell_images),
	ERYTH_INCLUSIONS_PAPPENHEIMER(R.string.eryth_inclusions_pappenheimer_title, R.array.eryth_inclusions_pappenheimer, R.drawable.pappenheimer1, 0,
			R.array.eryth_inclusions_pappenheimer_cell_images),
	ERYTH_INCLUSIONS_BASOPHILIC_STIPPLING(R.string.eryth_inclusions_basophilic_stippling_title, R.array.eryth_inclusions_basophilic_stippling, R.drawable.basophilic_stippling1, 0,
			R.array.eryth_inclusions_basophilic_stippling_cell_images),
	ERYTH_INCLUSIONS_PARASITES(R.string.eryth_inclusions_parasites_title, R.array.eryth_inclusions_parasites, R.drawable.parasites1, 0,
			R.array.eryth_inclusions_parasites_cell_images),
	
	/**
	 * Thrombocytes menu
	 * - Thrombocyte
	 * - Large Thrombocyte
	 * - Giant thrombocyte
	 * - Thrombocyte aggregation
	 */
	THROM_MEGA_INTRO(R.string.cell_atlas_intro_title, R.string.throm_intro, R.drawable.atlas_menu_icon_placeholder, 0),
	/**
	 * The thrombocyte pages reuse the megakaryopoiesis title strings, drawables and image arrays,
	 * and add body arrays of their own. So this constant and HEMA_MEGA_THROMBOCYTE return the same
	 * getTitleString text. Unlike their HEMA_MEGA counterparts, the large and giant entries below
	 * have no quiz.
	 */
	THROM_MEGA_THROMBOCYTE(R.string.hema_megakarypoiesis_thrombocyte_title, R.array.throm_thrombocyte, R.drawable.thrombocyte1,0,
    		R.array.hema_megakarypoiesis_thrombocyte_cell_images),
	THROM_MEGA_LARGE_THROMBOCYTE(R.string.hema_megakarypoiesis_large_thrombocyte_title, R.array.throm_large_thrombocyte, R.drawable.large_thrombocyte1,0,
			R.array.hema_megakarypoiesis_large_thrombocyte_cell_images),
	THROM_MEGA_GIANT_THROMBOCYTE(R.string.hema_megakarypoiesis_giant_thrombocyte_title, R.array.throm_giant_thrombocyte, R.drawable.giant_thrombocyte1,0,
			R.array.hema_megakarypoiesis_giant_thrombocyte_cell_images),
	/**
	 * This is the only entry in the thrombocytes block built with six arguments, so it is the only
	 * one there with a nonzero quiz id.
	 */
	THROM_THROMBOCYTE_AGGREGATION(R.string.thrombocyte_aggregation_title, R.array.throm_thrombocyte_aggregation, R.drawable.thrombocyte_aggregation1, 0,
			R.array.thrombocyte_aggregation_cell_images, R.array.thrombocyte_aggregation_quiz),
	/**
	 * Every argument except the last matches HEMA_MEGA_MICROMEGAKARYOCYTE. The two constants
	 * therefore return equal titles, texts, drawables and image arrays, and can be told apart only
	 * by getQuizImagesResId or by the constant itself. A title or image id alone does not identify
	 * one entry.
	 */
	HEMA_MEGA_MICROMEGAKARYOCYTE_QUIZ_HARD(R.string.hema_megakarypoiesis_micromegakaryocyte_title, R.array.hema_megakarypoiesis_micromegakaryocyte, R.drawable.micromegakaryocyte5,0,
			R.array.hema_megakarypoiesis_micromegakaryocyte_cell_images, R.array.micromegakaryocyte_quiz_hard);

	/**
	 * Every constant passes an R.string id here, so getTitleString can resolve it for any entry.
	 */
	private final int mCellTitleResId;
	/**
	 * Holds one of three kinds of value depending on the shape of the entry: an R.string id for
	 * intro rows, an R.array id for cell pages, or 0 for menu rows. The resource type is not
	 * recorded, so a caller has to know which shape it holds before resolving this id.
	 */
	private final int mCellBodyTextResId;
	/**
	 * Each intro row passes the placeholder drawable and each menu row the atlas menu icon. Cell
	 * pages pass a drawable named after the cell.
	 */
	private final int mCellImageResId;
	/**
	 * This is nonzero only for menu rows; every intro row and cell page passes 0 in this position.
	 */
	private final int mChildArrayResId;
	/**
	 * This is 0 for intro and menu rows, since they come through the four-argument constructor.
	 */
	private int mCellImagesArrayResId;
	/**
	 * This is nonzero only when the last parameter of the six-argument constructor is nonzero,
	 * because both shorter constructors pass 0 for it.
	 */
	private int mQuizImagesResId;
	
	/**
	 * Intro and menu rows are built here. It delegates with 0 for both image and quiz ids, so for
	 * HEMA_INTRO both getCellImagesArrayResId and getQuizImagesResId return 0.
	 */
	private CellAtlasModel(int cellTitle, int cellBodyText, int cellImageResId, int childArrayResId) {
		this(cellTitle, cellBodyText, cellImageResId, childArrayResId, 0, 0);
	}
	
	/**
	 * Five-argument form for cell pages that have images but no quiz. The quiz id is forced to 0,
	 * so callers of getQuizImagesResId must treat 0 as "no quiz" for these entries.
	 */
	private CellAtlasModel(int cellTitle, int cellBodyText, int cellImageResId, int childArrayResId, int cellImagesArrayResId) {
		this(cellTitle, cellBodyText, cellImageResId, childArrayResId, cellImagesArrayResId, 0);
	}
	
	/**
	 * This is the only constructor that assigns fields, and the other two forward to it. A new
	 * field must therefore be set here and given a default value in both delegating calls.
	 */
	private CellAtlasModel(int cellTitle, int cellBodyText, int cellImageResId, int childArrayResId, int cellImagesArrayResId, int quizImagesResId) {
		mCellTitleResId = cellTitle;
		mCellBodyTextResId = cellBodyText;
		mCellImageResId = cellImageResId;
		mChildArrayResId = childArrayResId;	
		mCellImagesArrayResId = cellImagesArrayResId;
		mQuizImagesResId = quizImagesResId;
	}
	
	/**
	 * Resolves the title through the given Context, so the text follows that Context's
	 * configuration, such as its locale. Passing a null Context throws NullPointerException.
	 */
	public String getTitleString(Context c) {
		return c.getString(mCellTitleResId);
	}
	
	/**
	 * Returns the raw title id instead of the resolved text, for callers that do the lookup
	 * themselves.
	 */
	public int getTitle() {
		return mCellTitleResId;
	}
	
	/**
	 * Resolves the body id as a string-array resource, which matches cell pages, whose second
	 * argument is an R.array id. Menu rows hold 0 and intro rows hold an R.string id, and
	 * Resources.getStringArray throws Resources.NotFoundException for any id that is not an
	 * existing array resource.
	 */
	public String[] getTextStrings(Context c) {
		return c.getResources().getStringArray(mCellBodyTextResId);
	}
	
	/**
	 * For intro rows this raw id is an R.string, which Context.getString can resolve;
	 * getTextStrings cannot resolve it.
	 */
	public int getCellBodyTextResId() {
		return mCellBodyTextResId;
	}
	
	/**
	 * Every constant passes a drawable id, so this never returns 0.
	 */
	public int getCellImageResId() {
		return mCellImageResId;
	}
	
	/**
	 * This returns 0 for every row that is not a menu, so a nonzero value is what marks a row as a
	 * menu.
	 */
	public int getChildArrayResId() {
		return mChildArrayResId;
	}
	
	/**
	 * This is 0 for intro and menu rows, while every cell page passes an image array id.
	 */
	public int getCellImagesArrayResId() {
		return mCellImagesArrayResId;
	}
	
	/**
	 * A value of 0 means the entry has no quiz.
	 */
	public int getQuizImagesResId() {
		// Intro and menu rows return 0 here, and so do pages built with five arguments, such as
		// HEMA_LYMPH_SMALL_LYMPHOCYTE or ERYTH_SIZE_NORMOCYTES.
		return mQuizImagesResId;
	}
}
